package common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

/** A text on the canvas, one line for each line of its layer's text. */
public class TextEntity extends MotionEntity {

    private final TextLayer layer;
    private final int canvasWidth;
    private final ResourceHelper resourceHelper;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public TextEntity(TextLayer layer, int canvasWidth, ResourceHelper resourceHelper) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.resourceHelper = resourceHelper;
        updateEntity(false);
    }

    public TextLayer getLayer() {
        return layer;
    }

    /**
     * Takes the layer's style and measures its text again, keeping the centre where it was when
     * moveToPreviousCenter.
     */
    public void updateEntity(boolean moveToPreviousCenter) {
        TextStyle font = layer.getFont();
        paint.setColor(font.getColor());
        paint.setTextSize(font.getSize() * canvasWidth);
        paint.setTypeface(resourceHelper.getTypeface(font.getTypeface()));
        String[] lines = layer.getText().split("\n");
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        setSize(width, lines.length * paint.getFontSpacing(), moveToPreviousCenter);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        float y = -paint.ascent();
        for (String line : layer.getText().split("\n")) {
            canvas.drawText(line, 0, y, paint);
            y += paint.getFontSpacing();
        }
    }
}
