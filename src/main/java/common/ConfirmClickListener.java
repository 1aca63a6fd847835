/*
 * Reads the picker's colour when OK is clicked, not at construction, so wheel and slider changes
 * made while the dialog is open are included, and hands it to the listener.
 */
package common;

import android.content.DialogInterface;

/** The colour picker's OK: hands the picked colour on. */
public class ConfirmClickListener implements DialogInterface.OnClickListener {

    private final ColorPickerBuilder builder;
    private final ColorSelectedListener listener;

    public ConfirmClickListener(ColorPickerBuilder builder, ColorSelectedListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onColorSelected(builder.colorPickerView.getSelectedColor());
    }
}
