package common;

import android.graphics.Bitmap;

/**
 * Tone curves through their points: the rgb curve on every channel first, then each channel's own.
 * A null curve leaves its channels as they are.
 */
public class CurveSet implements ImageEffect {

    private final int[] red;
    private final int[] green;
    private final int[] blue;

    public CurveSet(CurvePoint[] rgb, CurvePoint[] red, CurvePoint[] green, CurvePoint[] blue) {
        int[] all = table(rgb);
        this.red = compose(all, table(red));
        this.green = compose(all, table(green));
        this.blue = compose(all, table(blue));
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return NativeImageProcessor.apply(bitmap, pixels -> NativeImageProcessor.curves(pixels, red, green, blue));
    }

    private static int[] compose(int[] first, int[] then) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = then[first[i]];
        }
        return table;
    }

    /** The natural cubic spline through the points, as a table of 256 values; the identity for null. */
    static int[] table(CurvePoint[] points) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = i;
        }
        if (points == null) {
            return table;
        }
        int n = points.length;
        // second derivatives of the spline, zero at both ends
        double[] second = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (points[i].x - points[i - 1].x) / (points[i + 1].x - points[i - 1].x);
            double p = sig * second[i - 1] + 2;
            second[i] = (sig - 1) / p;
            u[i] = (points[i + 1].y - points[i].y) / (points[i + 1].x - points[i].x)
                - (points[i].y - points[i - 1].y) / (points[i].x - points[i - 1].x);
            u[i] = (6 * u[i] / (points[i + 1].x - points[i - 1].x) - sig * u[i - 1]) / p;
        }
        for (int i = n - 2; i >= 0; i--) {
            second[i] = second[i] * second[i + 1] + u[i];
        }
        int k = 0;
        for (int x = Math.round(points[0].x); x <= Math.round(points[n - 1].x); x++) {
            while (k < n - 2 && x > points[k + 1].x) {
                k++;
            }
            double h = points[k + 1].x - points[k].x;
            double a = (points[k + 1].x - x) / h;
            double b = (x - points[k].x) / h;
            double y = a * points[k].y + b * points[k + 1].y
                + ((a * a * a - a) * second[k] + (b * b * b - b) * second[k + 1]) * h * h / 6;
            table[x] = (int) Math.max(0, Math.min(255, Math.round(y)));
        }
        return table;
    }
}
