package common;

import android.graphics.Color;

/** How a text is drawn: its colour, its size as a fraction of the canvas width, and its font's name. */
public class TextStyle {

    private int color = Color.BLACK;
    private float size = 0.075f;
    private String typeface;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public String getTypeface() {
        return typeface;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public static final class Limits {

        public static float minSize() {
            return 0.03f;
        }
    }
}
