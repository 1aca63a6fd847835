/*
 * Chains effects: applyTo gives each one the bitmap returned by the one before, so order matters,
 * and with no effects it returns the given bitmap unchanged.
 */
package common;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** A named list of effects, applied in order. */
public class FilterPreset {

    public final List<ImageEffect> effects = new ArrayList<>();
    public String name;

    public FilterPreset() {
    }

    public FilterPreset(String name) {
        this.name = name;
    }

    public Bitmap applyTo(Bitmap bitmap) {
        for (ImageEffect effect : effects) {
            bitmap = effect.process(bitmap);
        }
        return bitmap;
    }
}
