/* The pixel work of common.NativeImageProcessor, on ARGB pixels passed as int arrays. */
#include <jni.h>
#include <math.h>

#define RED(p) (((p) >> 16) & 0xFF)
#define GREEN(p) (((p) >> 8) & 0xFF)
#define BLUE(p) ((p) & 0xFF)

static int clamp(int value) {
    return value < 0 ? 0 : value > 255 ? 255 : value;
}

/* The pixel with new R, G and B, each kept within 0..255, and its own alpha. */
static jint argb(jint pixel, int red, int green, int blue) {
    return (pixel & 0xFF000000) | clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
}

JNIEXPORT void JNICALL Java_common_NativeImageProcessor_brightness(JNIEnv *env, jclass type, jintArray array, jint value) {
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    for (jsize i = 0, n = (*env)->GetArrayLength(env, array); i < n; i++) {
        jint p = pixels[i];
        pixels[i] = argb(p, RED(p) + value, GREEN(p) + value, BLUE(p) + value);
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}

JNIEXPORT void JNICALL Java_common_NativeImageProcessor_contrast(JNIEnv *env, jclass type, jintArray array, jfloat value) {
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    for (jsize i = 0, n = (*env)->GetArrayLength(env, array); i < n; i++) {
        jint p = pixels[i];
        pixels[i] = argb(p, lroundf((RED(p) - 128) * value) + 128, lroundf((GREEN(p) - 128) * value) + 128,
            lroundf((BLUE(p) - 128) * value) + 128);
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}

/* In HSV each channel is max - (max - channel), where max - channel grows with the saturation, so
   scaling the saturation scales those distances. */
JNIEXPORT void JNICALL Java_common_NativeImageProcessor_saturation(JNIEnv *env, jclass type, jintArray array, jfloat value) {
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    for (jsize i = 0, n = (*env)->GetArrayLength(env, array); i < n; i++) {
        jint p = pixels[i];
        int r = RED(p), g = GREEN(p), b = BLUE(p);
        int max = r > g ? (r > b ? r : b) : (g > b ? g : b);
        int min = r < g ? (r < b ? r : b) : (g < b ? g : b);
        if (max == min) {
            continue;
        }
        float saturation = (float) (max - min) / max;
        float scaled = fminf(1, fmaxf(0, saturation * value));
        float factor = scaled / saturation;
        pixels[i] = argb(p, lroundf(max - (max - r) * factor), lroundf(max - (max - g) * factor),
            lroundf(max - (max - b) * factor));
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}

JNIEXPORT void JNICALL Java_common_NativeImageProcessor_colorOverlay(JNIEnv *env, jclass type, jintArray array,
        jint depth, jfloat red, jfloat green, jfloat blue) {
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    int dr = lroundf(depth * red), dg = lroundf(depth * green), db = lroundf(depth * blue);
    for (jsize i = 0, n = (*env)->GetArrayLength(env, array); i < n; i++) {
        jint p = pixels[i];
        pixels[i] = argb(p, RED(p) + dr, GREEN(p) + dg, BLUE(p) + db);
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}

JNIEXPORT void JNICALL Java_common_NativeImageProcessor_curves(JNIEnv *env, jclass type, jintArray array,
        jintArray redArray, jintArray greenArray, jintArray blueArray) {
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    jint red[256], green[256], blue[256];
    (*env)->GetIntArrayRegion(env, redArray, 0, 256, red);
    (*env)->GetIntArrayRegion(env, greenArray, 0, 256, green);
    (*env)->GetIntArrayRegion(env, blueArray, 0, 256, blue);
    for (jsize i = 0, n = (*env)->GetArrayLength(env, array); i < n; i++) {
        jint p = pixels[i];
        pixels[i] = argb(p, red[RED(p)], green[GREEN(p)], blue[BLUE(p)]);
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}

JNIEXPORT void JNICALL Java_common_NativeImageProcessor_vignette(JNIEnv *env, jclass type, jintArray array,
        jint width, jint height, jint alpha) {
    jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
    float cx = (width - 1) / 2.0f, cy = (height - 1) / 2.0f;
    float corner = cx * cx + cy * cy;
    for (jint y = 0; y < height; y++) {
        for (jint x = 0; x < width; x++) {
            jint p = pixels[y * width + x];
            float factor = corner > 0 ? 1 - alpha / 255.0f * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / corner : 1;
            pixels[y * width + x] = argb(p, lroundf(RED(p) * factor), lroundf(GREEN(p) * factor), lroundf(BLUE(p) * factor));
        }
    }
    (*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}
