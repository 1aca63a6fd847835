package common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class ImageUtils {

    public static void copyToFile(Context context, Uri uri, File file) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * The picture at uri, sampled down by powers of two to at most width × height, or null when it
     * cannot be read.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > width || options.outHeight / options.inSampleSize > height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }
        catch (IOException | SecurityException e) {
            return null;
        }
    }

    /**
     * Writes the bitmap as a PNG file in the Pictures folder; the file, or null when it could not
     * be written.
     */
    public static File saveBitmap(Context context, Bitmap bitmap) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
        try {
            folder.mkdirs();
            writeBitmap(bitmap, file);
            return file;
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static void writeBitmap(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The uri that other apps are given for a file of the cache folder. */
    static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** #AARRGGBB with alpha, else #RRGGBB. */
    public static String getHexString(int color, boolean showAlpha) {
        return showAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }

    /**
     * The wheel's renderer: rings of circles around the centre, the hue going round and the
     * saturation growing outwards, drawn at the given lightness and alpha.
     */
    public static ColorPickerView.Renderer getRenderer(ColorPickerView.WheelType wheelType) {
        return (canvas, size, density, lightness, alpha, circles) -> {
            float half = size / 2f;
            float step = half / density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            for (int ring = 0; ring < density; ring++) {
                float radius = ring * step;
                int count = Math.max(1, Math.round((float) (2 * Math.PI * radius / step)));
                for (int i = 0; i < count; i++) {
                    double angle = 2 * Math.PI * i / count;
                    float[] circle = {half + (float) (radius * Math.cos(angle)), half - (float) (radius * Math.sin(angle)),
                        (float) Math.toDegrees(angle), ring / (density - 1f)};
                    paint.setColor(Color.HSVToColor(Math.round(alpha * 255), new float[] {circle[2], circle[3], lightness}));
                    canvas.drawCircle(circle[0], circle[1], step * 0.45f, paint);
                    circles.add(circle);
                }
            }
        };
    }
}
