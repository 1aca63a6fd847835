package common;

/** A point that a tone curve goes through: input x gives output y, both 0..255. */
public class CurvePoint {

    public final float x;
    public final float y;

    public CurvePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
