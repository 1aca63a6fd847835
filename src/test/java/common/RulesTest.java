/*
 * Checks exact pixel values from image effects and tone curves, each run on a uniform 3 × 3
 * bitmap, and the hex strings for a colour with and without alpha.
 */
package common;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The arithmetic of the effects and curves, and the colour edit's hex strings. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    static {
        // Loaded once at class initialisation, before any test runs.
        System.loadLibrary("NativeImageProcessor");
    }

    /** The effect's result on a 3 × 3 picture of that colour: its centre, or its corner. */
    private static int apply(ImageEffect effect, int color, int at) {
        Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Both coordinates take at, so 1 reads the centre and 0 the top-left corner.
        return effect.process(bitmap).getPixel(at, at);
    }

    @Test
    public void effects() {
        // Each channel gains 60 and clamps: 0x10 becomes 0x4C, 0xF0 caps at 0xFF, 0x80 becomes
        // 0xBC.
        assertEquals(0xFF4CFFBC, apply(new BrightnessEffect(60), 0xFF10F080, 1));
        assertEquals(0xFF00DC6C, apply(new BrightnessEffect(-20), 0xFF10F080, 1));
        assertEquals(0xFFA000FF, apply(new ContrastEffect(2), 0xFF9010FF, 1));
        assertEquals(0xFFC89664, apply(new SaturationEffect(0.5f), 0xFFC86400, 1));
        assertEquals(0xFFC86400, apply(new SaturationEffect(3), 0xFFC89664, 1));
        assertEquals(0xFFC8C8C8, apply(new SaturationEffect(-100), 0xFFC86400, 1));
        assertEquals(0xFF1E2828, apply(new ColorOverlayEffect(100, 0.2f, 0.2f, 0.1f), 0xFF0A141E, 1));
        assertEquals(0xFF808080, apply(new VignetteEffect(null, 255), 0xFF808080, 1));
        // The vignette leaves the centre as it was but darkens the corner to black.
        assertEquals(0xFF000000, apply(new VignetteEffect(null, 255), 0xFF808080, 0));
    }

    @Test
    public void curvesGoThroughTheirPointsRgbFirst() {
        CurvePoint[] up = {new CurvePoint(0, 0), new CurvePoint(100, 150), new CurvePoint(255, 255)};
        CurvePoint[] down = {new CurvePoint(0, 0), new CurvePoint(150, 50), new CurvePoint(255, 255)};
        assertEquals(0xFF646464, apply(new CurveSet(null, null, null, null), 0xFF646464, 1));
        assertEquals(0xFF966464, apply(new CurveSet(null, up, null, null), 0xFF646464, 1));
        // The all-channel curve runs first, lifting 100 to 150; the red curve then drops 150 to
        // 50, giving 0x32.
        assertEquals(0xFF329696, apply(new CurveSet(up, down, null, null), 0xFF646464, 1));
    }

    @Test
    public void hexStrings() {
        assertEquals("#80FF0000", ImageUtils.getHexString(0x80FF0000, true));
        // Without alpha the top byte is dropped.
        assertEquals("#FF0000", ImageUtils.getHexString(0x80FF0000, false));
    }
}
