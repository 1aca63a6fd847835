/*
 * Stores a depth and three per-channel weights, fixed at construction, and hands them with the
 * bitmap's pixels to the native colour-overlay step through NativeImageProcessor.apply, returning
 * what apply gives back.
 */
package common;

import android.graphics.Bitmap;

/** Adds depth × red, depth × green and depth × blue to the channels. */
public class ColorOverlayEffect implements ImageEffect {

    private final int depth;
    private final float red;
    private final float green;
    private final float blue;

    public ColorOverlayEffect(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return NativeImageProcessor.apply(bitmap, pixels -> NativeImageProcessor.colorOverlay(pixels, depth, red, green, blue));
    }
}
