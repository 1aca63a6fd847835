package common;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class DrawableUtils {

    /** The drawable of that id, styled for that theme. */
    public static Drawable tintDrawable(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
