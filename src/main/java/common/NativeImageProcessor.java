package common;

import android.graphics.Bitmap;

import java.util.function.Consumer;

/**
 * The pixel work of the image effects, in C (src/main/jni), on ARGB pixels. The library is loaded
 * by EditorActivity.
 */
final class NativeImageProcessor {

    static native void brightness(int[] pixels, int value);

    static native void contrast(int[] pixels, float value);

    static native void saturation(int[] pixels, float value);

    static native void colorOverlay(int[] pixels, int depth, float red, float green, float blue);

    static native void curves(int[] pixels, int[] red, int[] green, int[] blue);

    static native void vignette(int[] pixels, int width, int height, int alpha);

    /** Runs the work on the bitmap's pixels and writes them back into it. */
    static Bitmap apply(Bitmap bitmap, Consumer<int[]> work) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        work.accept(pixels);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
