/*
 * Stores one contrast factor and hands it with the bitmap's pixels to the native contrast step
 * through NativeImageProcessor.apply, returning what apply gives back.
 */
package common;

import android.graphics.Bitmap;

/** Scales each channel's distance from 128 by contrast. */
public class ContrastEffect implements ImageEffect {

    private final float contrast;

    public ContrastEffect(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return NativeImageProcessor.apply(bitmap, pixels -> NativeImageProcessor.contrast(pixels, contrast));
    }
}
