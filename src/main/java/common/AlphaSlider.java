/*
 * Maps the picker's colour to its alpha as a 0..1 value and back.
 */
package common;

import android.content.Context;
import android.graphics.Color;

/** Drags the picker's colour from transparent (0) to opaque (1). */
public class AlphaSlider extends ColorSlider {

    public AlphaSlider(Context context) {
        super(context);
    }

    @Override
    protected float valueOf(int color) {
        return Color.alpha(color) / 255f;
    }

    @Override
    protected int colorAt(float value) {
        // The rounded alpha goes into the top byte and the colour's low 24 bits are kept: value
        // 0.5 gives 128, alpha 0x80.
        return Math.round(value * 255) << 24 | color & 0xFFFFFF;
    }

    @Override
    protected void onValueChanged(float value) {
        colorPicker.setAlphaValue(value);
    }
}
