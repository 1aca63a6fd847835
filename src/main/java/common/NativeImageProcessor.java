package common;

import android.graphics.Bitmap;

import java.util.function.Consumer;

/**
 * The pixel work of the image effects, in C (src/main/jni), on ARGB pixels. The library is loaded
 * by EditorActivity.
 */
final class NativeImageProcessor {

    private NativeImageProcessor() {
    }

    /** Adds value to R, G and B. */
    static native void brightness(int[] pixels, int value);

    /** Scales each channel's distance from 128 by value. */
    static native void contrast(int[] pixels, float value);

    /** Multiplies each pixel's saturation by value, kept within 0..1. */
    static native void saturation(int[] pixels, float value);

    /** Adds depth × the channel's factor to R, G and B. */
    static native void colorOverlay(int[] pixels, int depth, float red, float green, float blue);

    /** Looks each channel up in its table of 256 values. */
    static native void curves(int[] pixels, int[] red, int[] green, int[] blue);

    /** Darkens the pixels by up to alpha / 255, more the further they are from the centre. */
    static native void vignette(int[] pixels, int width, int height, int alpha);

    /**
     * Runs the work on the bitmap's pixels and writes them back into it.
     */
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
