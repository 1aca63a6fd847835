/*
 * Handles every tool button of the editor, with the code given at construction choosing the
 * action, from 0 for the next font to 14 for new text. Some codes call the activity directly. The
 * others change the selected entity, build the filter panel, save the canvas picture or share it.
 * The filter panel keeps two pictures on the activity: the canvas background as drawn, and a copy
 * that the filters replace. Saving without the storage permission parks the bitmap on the activity
 * and asks with request code 103.
 */
package common;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.ixvoro.photo.editor.xcz.R;
import com.ixvoro.photo.editor.xcz.activity.EditorActivity;
import com.ixvoro.photo.editor.xcz.movingviews.widget.MotionView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/** The tool buttons of the editor, told apart by their code. */
public class ToolClickListener implements View.OnClickListener {

    private final int code;
    private final EditorActivity activity;

    public ToolClickListener(int code, EditorActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MotionView motionView = activity.motionView;
        // This may be null. Only codes 9 and 11 use it, and they do nothing then.
        MotionEntity entity = motionView.getSelectedEntity();
        switch (code) {
            case 0 -> changeFont();
            case 1 -> activity.showColorPicker();
            case 2 -> activity.decreaseTextSize();
            case 3 -> activity.increaseTextSize();
            case 4 -> activity.editSelectedText();
            case 5 -> showFilterPanel();
            case 6 -> {
                activity.mainLayout.setVisibility(View.GONE);
                activity.addLayout.setVisibility(View.VISIBLE);
                // Code 6 swaps the main tools for the background chooser panel.
                activity.addRecyclerView.setAdapter(new BackgroundAdapter(activity));
            }
            case 7 -> activity.launchImagePicker();
            case 8 -> motionView.deleteSelectedEntity();
            case 9 -> {
                if (entity != null) {
                    entity.flip();
                    motionView.invalidate();
                }
            }
            case 10 -> motionView.moveSelectedBack();
            case 11 -> {
                if (entity != null) {
                    // rotate keeps the angle modulo 360, so four taps bring an entity back to 0.
                    entity.rotate(90);
                    motionView.invalidate();
                }
            }
            case 12 -> save();
            case 13 -> share();
            case 14 -> {
                // A new layer has empty text. "".split("\n") gives one empty line, so the entity
                // starts 0 wide and one line high at the canvas centre until the dialog sets its
                // text.
                TextLayer layer = new TextLayer();
                layer.getFont().setTypeface(activity.resourceHelper.getDefaultFont());
                // The default size 0.075 times the canvas width sets the paint size: on a
                // 720-pixel canvas, 54 pixels.
                motionView.addEntityAndPosition(new TextEntity(layer, motionView.getWidth(), activity.resourceHelper));
                activity.showTextDialog(layer.getText());
            }
        }
    }

    private void changeFont() {
        // This is null when the selection is not a text, or nothing is selected, and then only the
        // toast shows.
        TextEntity textEntity = activity.getSelectedTextEntity();
        if (textEntity == null) {
            Toast toast = Toast.makeText(activity.getApplicationContext(), R.string.pe_error_empty_text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
        else {
            TextStyle font = textEntity.getLayer().getFont();
            // The fonts are taken in asset order, and the last one wraps back to the first.
            font.setTypeface(activity.resourceHelper.getNextFont(font.getTypeface()));
            // true keeps the centre fixed, so a wider or narrower font grows or shrinks the text
            // evenly on both sides.
            textEntity.updateEntity(true);
            // The view only redraws when invalidated. Without this, the new font shows at the next
            // touch.
            activity.motionView.invalidate();
        }
    }

    /** Opens the filter panel on the canvas background, drawn at the canvas' size. */
    private void showFilterPanel() {
        MotionView motionView = activity.motionView;
        Bitmap bitmap = Bitmap.createBitmap(motionView.getWidth(), motionView.getHeight(), Bitmap.Config.ARGB_8888);
        Drawable background = motionView.getBackground();
        // A drawable paints inside its bounds, so setting them to the bitmap size draws the whole
        // background at canvas size.
        background.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        background.draw(new Canvas(bitmap));
        // The original stays untouched for the thumbnails and filter taps. The edited copy is the
        // one that gets replaced.
        activity.originalBitmap = bitmap;
        activity.setEditedBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        activity.previewImage.setImageBitmap(activity.getEditedBitmap());
        // A new list for each opening, shared with the adapter, so thumbnails from an earlier
        // opening do not carry over.
        activity.thumbnails = new ArrayList<>();
        activity.setFilterAdapter(new ThumbnailAdapter(activity.thumbnails, activity));
        activity.filterRecyclerView.setAdapter(activity.getFilterAdapter());
        activity.loadFilterThumbnails(bitmap);
        activity.mainLayout.setVisibility(View.GONE);
        activity.filterLayout.setVisibility(View.VISIBLE);
    }

    private void save() {
        Bitmap bitmap = activity.captureBitmap();
        // With the permission granted, the picture is saved at once. Otherwise it waits on the
        // activity until the answer to request 103 comes back.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ImageUtils.saveBitmap(activity, bitmap);
        }
        else {
            activity.setPendingBitmap(bitmap);
            activity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
        }
    }

    private void share() {
        // A fixed name in the cache folder, so each share overwrites the last file.
        File file = new File(activity.getCacheDir(), "share.png");
        try {
            ImageUtils.writeBitmap(activity.captureBitmap(), file);
        }
        catch (IOException e) {
            // If writing fails, no share is started.
            e.printStackTrace();
            return;
        }
        // The read grant lets the receiving app open the file's URI without any storage permission
        // of its own.
        Intent intent = new Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, ImageUtils.getUriForFile(activity, file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
