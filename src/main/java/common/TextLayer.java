package common;

/** The text of a text entity, and the style it is drawn in. */
public class TextLayer {

    private final TextStyle font = new TextStyle();
    private String text = "";

    public String getText() {
        return text;
    }

    public void updateText(String text) {
        this.text = text;
    }

    public TextStyle getFont() {
        return font;
    }
}
