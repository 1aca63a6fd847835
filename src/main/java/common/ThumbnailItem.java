package common;

import android.graphics.Bitmap;

/**
 * A filter's thumbnail. Its filter is an empty preset unless set, so the unfiltered item applies
 * one too.
 */
public class ThumbnailItem {

    public Bitmap bitmap;
    public String name;
    public FilterPreset filter = new FilterPreset();
}
