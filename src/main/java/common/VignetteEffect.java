package common;

import android.content.Context;
import android.graphics.Bitmap;

/** Darkens the edges: by alpha / 255 in the corners, less towards the centre. */
public class VignetteEffect implements ImageEffect {

    private final int alpha;

    public VignetteEffect(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return NativeImageProcessor.apply(bitmap,
            pixels -> NativeImageProcessor.vignette(pixels, bitmap.getWidth(), bitmap.getHeight(), alpha));
    }
}
