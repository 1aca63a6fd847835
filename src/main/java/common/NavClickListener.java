package common;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.ixvoro.photo.editor.xcz.activity.EditorActivity;

/**
 * The filter panel's buttons: 0 cancels, 1 sets the edited picture as the canvas background. Both
 * close the panel.
 */
public class NavClickListener implements View.OnClickListener {

    private final int code;
    private final EditorActivity activity;

    public NavClickListener(int code, EditorActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (code == 1) {
            activity.motionView.setBackground(new BitmapDrawable(activity.getResources(), activity.getEditedBitmap()));
        }
        activity.hideFilterPanel();
    }
}
