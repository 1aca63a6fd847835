/*
 * Maps the picker's colour to its HSV value (brightness) and back.
 */
package common;

import android.content.Context;
import android.graphics.Color;

/** Drags the picker's colour from black (0) to its full lightness (1). */
public class LightnessSlider extends ColorSlider {

    public LightnessSlider(Context context) {
        super(context);
    }

    @Override
    protected float valueOf(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    @Override
    protected int colorAt(float value) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = value;
        // Hue and saturation are kept and only the value is replaced; this overload of HSVToColor
        // makes the colour opaque, so the bar ignores the picked alpha.
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onValueChanged(float value) {
        colorPicker.setLightness(value);
    }
}
