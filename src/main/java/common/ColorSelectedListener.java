/*
 * When a colour arrives, sets it as the font colour of the activity's selected text entity,
 * rebuilds that entity and redraws the canvas; with no text selected the colour is dropped.
 */
package common;

import com.ixvoro.photo.editor.xcz.activity.EditorActivity;

/** Gives the picked colour to the selected text. */
public class ColorSelectedListener {

    private final EditorActivity activity;

    public ColorSelectedListener(EditorActivity activity) {
        this.activity = activity;
    }

    public void onColorSelected(int color) {
        TextEntity textEntity = activity.getSelectedTextEntity();
        if (textEntity != null) {
            textEntity.getLayer().getFont().setColor(color);
            textEntity.updateEntity(true);
            activity.motionView.invalidate();
        }
    }
}
