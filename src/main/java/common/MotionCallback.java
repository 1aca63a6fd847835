package common;

import android.view.View;

import com.ixvoro.photo.editor.xcz.activity.EditorActivity;
import com.ixvoro.photo.editor.xcz.movingviews.widget.MotionView;

/** Shows the text tools while a text is selected, and edits a text on a double tap. */
public class MotionCallback implements MotionView.MotionViewCallback {

    private final EditorActivity activity;

    public MotionCallback(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEntitySelected(MotionEntity entity) {
        activity.editTextLayout.setVisibility(entity instanceof TextEntity ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEntityDoubleTap(MotionEntity entity) {
        if (entity instanceof TextEntity) {
            activity.editSelectedText();
        }
    }
}
