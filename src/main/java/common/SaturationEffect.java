package common;

import android.graphics.Bitmap;

/** Multiplies each pixel's saturation by saturation, kept within 0..1: 0 or less gives grey. */
public class SaturationEffect implements ImageEffect {

    private final float saturation;

    public SaturationEffect(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return NativeImageProcessor.apply(bitmap, pixels -> NativeImageProcessor.saturation(pixels, saturation));
    }
}
