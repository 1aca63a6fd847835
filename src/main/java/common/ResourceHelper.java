package common;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The fonts of assets/fonts/, by file name. */
public class ResourceHelper {

    private final AssetManager assets;
    private final List<String> fonts = new ArrayList<>();
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public ResourceHelper(Resources resources) {
        assets = resources.getAssets();
        try {
            fonts.addAll(Arrays.asList(assets.list("fonts")));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The font of new text. */
    public String getDefaultFont() {
        return fonts.get(0);
    }

    /** The font after the given one, back to the first after the last. */
    public String getNextFont(String font) {
        return fonts.get((fonts.indexOf(font) + 1) % fonts.size());
    }

    public Typeface getTypeface(String font) {
        return typefaces.computeIfAbsent(font, name -> Typeface.createFromAsset(assets, "fonts/" + name));
    }
}
