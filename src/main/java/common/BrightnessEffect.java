/*
 * Stores one brightness amount and hands it with the bitmap's pixels to the native brightness step
 * through NativeImageProcessor.apply, returning what apply gives back.
 */
package common;

import android.graphics.Bitmap;

/** Adds brightness to R, G and B. */
public class BrightnessEffect implements ImageEffect {

    private final int brightness;

    public BrightnessEffect(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return NativeImageProcessor.apply(bitmap, pixels -> NativeImageProcessor.brightness(pixels, brightness));
    }
}
