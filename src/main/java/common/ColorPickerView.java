/*
 * Keeps the chosen colour as hue, saturation, lightness and alpha. The renderer draws the wheel
 * and records each circle's position, hue and saturation. A touch copies hue and saturation from
 * the nearest recorded circle, while the sliders set lightness and alpha through the
 * package-private setters. Each change goes through update, which pushes the colour to every
 * attached slider, edit field and preview and redraws.
 */
package common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvoro.photo.editor.xcz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of coloured circles in density rings. A touch picks the circle nearest to it; the
 * lightness and alpha sliders, the colour edit and the preview follow the picked colour.
 */
public class ColorPickerView extends View {

    public enum WheelType {
        CIRCLE
    }

    /**
     * Draws the wheel in a square of the given size, adding {x, y, hue, saturation} of each circle to
     * circles.
     */
    public interface Renderer {
        void draw(Canvas canvas, int size, int density, float lightness, float alpha, List<float[]> circles);
    }

    /**
     * Refilled on every draw, so touches search the circles of the last drawn wheel; before the
     * first draw it is empty and a touch changes nothing.
     */
    private final List<float[]> circles = new ArrayList<>();
    private Renderer renderer;
    private int density = 8;
    private float hue;
    private float saturation;
    /**
     * With hue and saturation 0, these defaults give opaque white until setInitialColors finds a
     * colour.
     */
    private float lightness = 1;
    private float alpha = 1;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private EditText colorEdit;
    private LinearLayout colorPreview;
    private int previewOffset;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setInitialColors(Integer[] colors, int offset) {
        // A null entry leaves the defaults in place.
        if (colors[offset] != null) {
            float[] hsv = new float[3];
            Color.colorToHSV(colors[offset], hsv);
            hue = hsv[0];
            saturation = hsv[1];
            lightness = hsv[2];
            alpha = Color.alpha(colors[offset]) / 255f;
        }
    }

    public void setLightnessSlider(LightnessSlider lightnessSlider) {
        this.lightnessSlider = lightnessSlider;
        // The back-reference lets the slider's drags call setLightness.
        lightnessSlider.colorPicker = this;
    }

    public void setAlphaSlider(AlphaSlider alphaSlider) {
        this.alphaSlider = alphaSlider;
        alphaSlider.colorPicker = this;
    }

    public void setColorEdit(EditText colorEdit) {
        this.colorEdit = colorEdit;
    }

    public void setColorPreview(LinearLayout colorPreview, int offset) {
        this.colorPreview = colorPreview;
        this.previewOffset = offset;
    }

    public int getSelectedColor() {
        // Alpha 0.5 becomes round(127.5) = 128.
        return Color.HSVToColor(Math.round(alpha * 255), new float[] {hue, saturation, lightness});
    }

    void setLightness(float lightness) {
        this.lightness = lightness;
        update();
    }

    void setAlphaValue(float alpha) {
        this.alpha = alpha;
        update();
    }

    private void update() {
        int color = getSelectedColor();
        if (lightnessSlider != null) {
            lightnessSlider.setColor(color);
        }
        if (alphaSlider != null) {
            alphaSlider.setColor(color);
        }
        if (colorEdit != null) {
            // The hex shows the alpha byte only when an alpha slider is attached.
            colorEdit.setText(ImageUtils.getHexString(color, alphaSlider != null));
        }
        if (colorPreview != null) {
            ((ImageView) colorPreview.getChildAt(previewOffset).findViewById(R.id.image_preview))
                .setImageDrawable(new ColorDrawable(color));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the height is taken from the width.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circles.clear();
        // setRenderer must have been called before the first draw.
        renderer.draw(canvas, getWidth(), density, lightness, alpha, circles);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] nearest = null;
        for (float[] circle : circles) {
            // Plain Euclidean distance: a touch at (10, 0) with circles at (0, 0) and (20, 5)
            // picks the first, 10 against about 11.2.
            if (nearest == null || Math.hypot(circle[0] - event.getX(), circle[1] - event.getY())
                < Math.hypot(nearest[0] - event.getX(), nearest[1] - event.getY())) {
                nearest = circle;
            }
        }
        if (nearest != null) {
            // Lightness and alpha stay as the sliders left them.
            hue = nearest[2];
            saturation = nearest[3];
            update();
        }
        return true;
    }
}
