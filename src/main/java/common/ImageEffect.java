package common;

import android.graphics.Bitmap;

/** Changes the pixels of the mutable bitmap it is given, and returns it. */
public interface ImageEffect {
    Bitmap process(Bitmap bitmap);
}
