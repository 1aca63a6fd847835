package common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The parts of the colour picker dialog: the dialog builder, whose view is pickerContainer holding
 * colorPickerView, and what the caller adds to it.
 */
public class ColorPickerBuilder {

    public final AlertDialog.Builder dialogBuilder;
    public final LinearLayout pickerContainer;
    public final ColorPickerView colorPickerView;
    public final Integer[] initialColors = {null};
    public final int pickerCount = 1;
    public final boolean isLightnessSliderEnabled = true;
    public final boolean isAlphaSliderEnabled = true;
    public final boolean isColorEditEnabled = true;
    public final boolean isPreviewEnabled = true;
    public LightnessSlider lightnessSlider;
    public AlphaSlider alphaSlider;
    public EditText colorEdit;
    public LinearLayout colorPreview;

    public ColorPickerBuilder(Context context) {
        dialogBuilder = new AlertDialog.Builder(context);
        pickerContainer = new LinearLayout(context);
        pickerContainer.setOrientation(LinearLayout.VERTICAL);
        colorPickerView = new ColorPickerView(context);
        pickerContainer.addView(colorPickerView);
        dialogBuilder.setView(pickerContainer);
    }

    /** The index of the first colour that is set, 0 when none is. */
    public int getStartOffset(Integer[] colors) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] != null) {
                return i;
            }
        }
        return 0;
    }

    /** The first colour that is set, white when none is. */
    public int getStartColor(Integer[] colors) {
        Integer color = colors[getStartOffset(colors)];
        return color != null ? color : Color.WHITE;
    }

    public static int getDimensionAsPx(Context context, int id) {
        return Math.round(context.getResources().getDimension(id));
    }
}
