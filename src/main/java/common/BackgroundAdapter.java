/*
 * Binds a fixed list of drawables into image items built in code, each a sixth of the list's width
 * tall. Position 0 starts the camera, and the others set the canvas background.
 */
package common;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.photo.editor.xcz.R;
import com.ixvoro.photo.editor.xcz.activity.EditorActivity;

import java.io.File;

/**
 * The add panel's grid: the camera first, then the background pictures. A tap on a picture makes it
 * the canvas background and closes the panel.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int[] IMAGES = {
        R.drawable.ic_camera, R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5};

    private final EditorActivity activity;

    public BackgroundAdapter(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 6));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(IMAGES[position]);
        holder.itemView.setOnClickListener(v -> {
            if (position == 0) {
                // A fresh, time-named file in the cache folder is stored on the activity with its
                // content uri, so the activity can find the photo once the camera returns.
                activity.setPhotoFile(new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg"));
                activity.setImageUri(ImageUtils.getUriForFile(activity, activity.getPhotoFile()));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, activity.getImageUri())
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The result comes back to the activity's onActivityResult with request code 101.
                activity.startActivityForResult(intent, 101);
            }
            else {
                activity.motionView.setBackgroundResource(IMAGES[position]);
                activity.onBackPressed();
            }
        });
    }

    @Override
    public int getItemCount() {
        return IMAGES.length;
    }
}
