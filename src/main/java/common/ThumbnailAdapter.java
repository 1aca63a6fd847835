/*
 * Binds each filter thumbnail to a row that shows its bitmap and name. A tap applies the row's
 * filter to a fresh copy of the activity's original picture, stores the result as the edited
 * picture and shows it in the preview. The list is shared with the activity, which fills it, and
 * the edited picture set here is what the filter panel's done button puts on the canvas.
 */
package common;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.photo.editor.xcz.R;
import com.ixvoro.photo.editor.xcz.activity.EditorActivity;

import java.util.List;

/**
 * The filter thumbnails with their names. A tap shows that filter applied to a copy of the original
 * picture, which becomes the edited one.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

    /**
     * The list passed in is kept as is, so items the activity adds to it later are counted by
     * getItemCount.
     */
    private final List<ThumbnailItem> items;
    private final EditorActivity activity;

    public ThumbnailAdapter(List<ThumbnailItem> items, EditorActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        return new ThumbnailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        ThumbnailItem item = items.get(position);
        holder.thumbnail.setImageBitmap(item.bitmap);
        holder.name.setText(item.name);
        // A new listener replaces the old one on every bind, so a recycled row applies the filter
        // of the item it shows now.
        holder.itemView.setOnClickListener(v -> {
            // Each tap starts from a copy of the untouched original, so filters never stack:
            // tapping two filters in turn shows only the second.
            Bitmap bitmap = item.filter.applyTo(activity.originalBitmap.copy(Bitmap.Config.ARGB_8888, true));
            activity.setEditedBitmap(bitmap);
            activity.previewImage.setImageBitmap(bitmap);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {

        final ImageView thumbnail;
        final TextView name;

        ThumbnailHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            name = view.findViewById(R.id.filter_name);
        }
    }
}
