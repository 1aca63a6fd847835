/*
 * Keeps the editor activity and the picker's result and does all its work in run(). The canvas
 * size is read when run() is called, not when the task is built, so the canvas needs to be laid
 * out by then.
 */
package common;

import android.content.Intent;
import android.graphics.Bitmap;

import com.ixvoro.photo.editor.xcz.activity.EditorActivity;
import com.ixvoro.photo.editor.xcz.movingviews.widget.MotionView;

/** Decodes a picked picture, at most the canvas' size, and adds it to the canvas, selected. */
public class LoadPickedImageTask implements Runnable {

    private final EditorActivity activity;
    private final Intent data;

    public LoadPickedImageTask(EditorActivity activity, Intent data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        MotionView motionView = activity.motionView;
        // Before the canvas is laid out, its width and height are still 0 and become the decode
        // bounds.
        Bitmap bitmap = ImageUtils.decodeBitmap(activity, data.getData(), motionView.getWidth(), motionView.getHeight());
        // If decoding gives null, nothing is added and the canvas stays as it was.
        if (bitmap != null) {
            motionView.addEntityAndPosition(new ImageEntity(bitmap));
        }
    }
}
