package common;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Something placed on the canvas: a box of width × height with its top left corner at (x, y),
 * turned by rotation degrees and mirrored when flipped, both about its centre.
 */
public abstract class MotionEntity {

    private boolean isSelected;
    private float x;
    private float y;
    private float width;
    private float height;
    private float rotation;
    private boolean flipped;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isFlipped() {
        return flipped;
    }

    /** Takes a new size, keeping the centre where it was when keepCenter, else the top left corner. */
    protected void setSize(float width, float height, boolean keepCenter) {
        if (keepCenter) {
            x += (this.width - width) / 2;
            y += (this.height - height) / 2;
        }
        this.width = width;
        this.height = height;
    }

    public void moveCenterTo(float centerX, float centerY) {
        x = centerX - width / 2;
        y = centerY - height / 2;
    }

    public void moveBy(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public void rotate(float degrees) {
        rotation = (rotation + degrees) % 360;
    }

    public void flip() {
        flipped = !flipped;
    }

    private Matrix matrix() {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-width / 2, -height / 2);
        matrix.postScale(flipped ? -1 : 1, 1);
        matrix.postRotate(rotation);
        matrix.postTranslate(x + width / 2, y + height / 2);
        return matrix;
    }

    public boolean contains(float pointX, float pointY) {
        Matrix inverse = new Matrix();
        matrix().invert(inverse);
        float[] point = {pointX, pointY};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height;
    }

    /** Draws the entity, with a border when it is selected. */
    public void draw(Canvas canvas, Paint borderPaint) {
        canvas.save();
        canvas.concat(matrix());
        drawContent(canvas);
        if (isSelected) {
            canvas.drawRect(0, 0, width, height, borderPaint);
        }
        canvas.restore();
    }

    /** Draws the content in the box from (0, 0) to (width, height). */
    protected abstract void drawContent(Canvas canvas);
}
