/* The pixel work of common.NativeImageProcessor, on ARGB pixels passed as int arrays. */
#include <jni.h>
#include <math.h>

#define RED(p) (((p) >> 16) & 0xFF)
#define GREEN(p) (((p) >> 8) & 0xFF)
#define BLUE(p) ((p) & 0xFF)
#define FUNCTION(name, ...) JNIEXPORT void JNICALL Java_common_NativeImageProcessor_##name(JNIEnv *env, jclass type, \
    jintArray array, __VA_ARGS__)
/* Runs the code on each pixel p of the array, at index i, and writes the array back. */
#define EACH_PIXEL(...) jint *pixels = (*env)->GetIntArrayElements(env, array, NULL); \
    for (jsize i = 0, n = (*env)->GetArrayLength(env, array); i < n; i++) { jint p = pixels[i]; __VA_ARGS__ } \
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);

static int clamp(int value) {
    return value < 0 ? 0 : value > 255 ? 255 : value;
}

/* The pixel with new R, G and B, each kept within 0..255, and its own alpha. */
static jint argb(jint pixel, int red, int green, int blue) {
    return (pixel & 0xFF000000) | clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
}

FUNCTION(brightness, jint value) {
    EACH_PIXEL(pixels[i] = argb(p, RED(p) + value, GREEN(p) + value, BLUE(p) + value);)
}

FUNCTION(contrast, jfloat value) {
    EACH_PIXEL(pixels[i] = argb(p, lroundf((RED(p) - 128) * value) + 128, lroundf((GREEN(p) - 128) * value) + 128,
        lroundf((BLUE(p) - 128) * value) + 128);)
}

/* In HSV each channel is max - (max - channel), where max - channel grows in step with the
   saturation, so scaling the saturation scales those distances. */
FUNCTION(saturation, jfloat value) {
    EACH_PIXEL(
        int r = RED(p), g = GREEN(p), b = BLUE(p);
        int max = r > g ? (r > b ? r : b) : (g > b ? g : b);
        int min = r < g ? (r < b ? r : b) : (g < b ? g : b);
        if (max > min) {
            float saturation = (float) (max - min) / max;
            float factor = fminf(1, fmaxf(0, saturation * value)) / saturation;
            pixels[i] = argb(p, lroundf(max - (max - r) * factor), lroundf(max - (max - g) * factor),
                lroundf(max - (max - b) * factor));
        }
    )
}

FUNCTION(colorOverlay, jint depth, jfloat red, jfloat green, jfloat blue) {
    int dr = lroundf(depth * red), dg = lroundf(depth * green), db = lroundf(depth * blue);
    EACH_PIXEL(pixels[i] = argb(p, RED(p) + dr, GREEN(p) + dg, BLUE(p) + db);)
}

FUNCTION(curves, jintArray redArray, jintArray greenArray, jintArray blueArray) {
    jint red[256], green[256], blue[256];
    (*env)->GetIntArrayRegion(env, redArray, 0, 256, red);
    (*env)->GetIntArrayRegion(env, greenArray, 0, 256, green);
    (*env)->GetIntArrayRegion(env, blueArray, 0, 256, blue);
    EACH_PIXEL(pixels[i] = argb(p, red[RED(p)], green[GREEN(p)], blue[BLUE(p)]);)
}

FUNCTION(vignette, jint width, jint height, jint alpha) {
    float cx = (width - 1) / 2.0f, cy = (height - 1) / 2.0f;
    float corner = cx * cx + cy * cy;
    EACH_PIXEL(
        float x = i % width - cx, y = i / width - cy;
        float factor = corner > 0 ? 1 - alpha / 255.0f * (x * x + y * y) / corner : 1;
        pixels[i] = argb(p, lroundf(RED(p) * factor), lroundf(GREEN(p) * factor), lroundf(BLUE(p) * factor));
    )
}
