package common;

import java.util.ArrayList;
import java.util.List;

/** The thumbnails being made (thumbs) and those whose filter has been applied (processed). */
public final class ThumbnailsManager {

    public static final List<ThumbnailItem> thumbs = new ArrayList<>();
    public static final List<ThumbnailItem> processed = new ArrayList<>();

    public static void clear() {
        thumbs.clear();
        processed.clear();
    }
}
