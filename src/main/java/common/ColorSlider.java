/*
 * Holds one value in 0..1 that subclasses map to and from a colour. A touch turns its x position
 * into a value and reports it through onValueChanged, while setColor takes the value from a new
 * colour.
 */
package common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar from the colour at value 0 to the colour at value 1, with a handle at the value. A drag
 * moves the handle and hands the value to the colour picker.
 */
public abstract class ColorSlider extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int color;
    ColorPickerView colorPicker;
    private float value = 1;

    public ColorSlider(Context context) {
        super(context);
    }

    public void setColor(int color) {
        // It does not call onValueChanged, so the picker's update, which calls setColor, does not
        // loop back into itself.
        this.color = color;
        value = valueOf(color);
        invalidate();
    }

    protected abstract float valueOf(int color);

    protected abstract int colorAt(float value);

    protected abstract void onValueChanged(float value);

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float width = getWidth() - 2 * radius;
        paint.setShader(new LinearGradient(radius, 0, radius + width, 0, colorAt(0), colorAt(1), Shader.TileMode.CLAMP));
        canvas.drawRect(radius, radius / 2, radius + width, radius * 3 / 2, paint);
        paint.setShader(null);
        paint.setColor(colorAt(value));
        canvas.drawCircle(radius + value * width, radius, radius * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 2f;
        // The track starts one radius in from each end: with width 200 and height 40 it spans 160
        // pixels from x 20, so x 100 gives 0.5; touches past either end clamp to 0 or 1.
        value = Math.max(0, Math.min(1, (event.getX() - radius) / (getWidth() - 2 * radius)));
        onValueChanged(value);
        invalidate();
        return true;
    }
}
