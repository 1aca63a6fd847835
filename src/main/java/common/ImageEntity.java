package common;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** A picture on the canvas, at its own size. */
public class ImageEntity extends MotionEntity {

    private final Bitmap bitmap;

    public ImageEntity(Bitmap bitmap) {
        this.bitmap = bitmap;
        setSize(bitmap.getWidth(), bitmap.getHeight(), false);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }
}
