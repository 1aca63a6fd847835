package common;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

public final class Drawables {

    /** Sets the drawable of that id as the view's image, and hands the resources on to the next call. */
    public static Resources loadDrawable(Context context, Resources resources, int id, ImageView view) {
        view.setImageDrawable(resources.getDrawable(id, context.getTheme()));
        return resources;
    }
}
