/*
 * Drives the real editor activity under Robolectric on a 360 × 640 dp xhdpi screen, which is 720 ×
 * 1280 pixels. Each test works through button clicks, dialog buttons and raw touch events, then
 * checks the canvas entities, the panels, toasts and started intents. Work queued on the main
 * looper runs only when a test idles it, so clicks and dialog buttons idle it after acting. Times
 * given to touch events decide whether two taps count as a double tap.
 */
package com.ixvoro.photo.editor.xcz;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import com.ixvoro.photo.editor.xcz.activity.EditorActivity;
import com.ixvoro.photo.editor.xcz.movingviews.widget.MotionView;

import common.ImageEntity;
import common.TextEntity;
import common.TextStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * The editor's jobs, through its buttons and its canvas. start() is also the program's start: it
 * writes the screen to target/editor.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorActivityTest {

    /**
     * A fresh activity for each test, built in setUp.
     */
    private EditorActivity activity;
    private MotionView canvas;
    /**
     * The canvas centre, where new entities are placed.
     */
    private float x;
    private float y;

    @Before
    public void setUp() {
        // FileProvider keeps the first test's folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // setup() takes the activity through create, start, resume and visible, so the views have
        // their sizes here.
        activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        canvas = activity.motionView;
        x = canvas.getWidth() / 2f;
        y = canvas.getHeight() / 2f;
    }

    /**
     * Idling runs whatever the click queued on the main thread, such as dialogs and posted tasks.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down time and event time are the same. Tests pass their own times so the gaps between taps
     * are known.
     */
    private static void touch(View view, int action, float x, float y, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText dialogText() {
        return dialog().findViewById(R.id.edit_text_view);
    }

    /**
     * Pressing OK may queue more work, so the looper is idled after it.
     */
    private static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text button adds an empty entity and opens the dialog; after OK, the new text is the
     * selected entity.
     */
    private TextEntity addText(String text) {
        click(R.id.iv_text);
        dialogText().setText(text);
        ok();
        return activity.getSelectedTextEntity();
    }

    /**
     * A colour of 0 gives a fully transparent bitmap.
     */
    private static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void assertToast(int id) {
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    private Bitmap background() {
        return ((BitmapDrawable) canvas.getBackground()).getBitmap();
    }

    @Test
    public void start() throws Exception {
        // The whole window is drawn at screen size, so the written picture is 720 × 1280. The
        // target folder must exist in the working directory, or FileOutputStream throws.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = bitmap(screen.getWidth(), screen.getHeight(), 0);
        screen.draw(new Canvas(bitmap));
        write(bitmap, new File("target/editor.png"));
        assertTrue(canvas.isShown());
        assertFalse(activity.addLayout.isShown() || activity.filterLayout.isShown() || activity.editTextLayout.isShown());
    }

    @Test
    public void addText() {
        // The entity exists before OK, because the text tool adds it before opening the dialog.
        click(R.id.iv_text);
        TextEntity entity = activity.getSelectedTextEntity();
        // OK with empty text shows a toast and leaves the dialog open. Cancel closes it.
        ok();
        assertToast(R.string.pe_empty_text);
        assertTrue(dialog().isShowing());
        dialogText().setText("Hello");
        ok();
        assertFalse(dialog().isShowing());
        assertEquals("Hello", entity.getLayer().getText());
        assertTrue(entity.contains(x, y));
        click(R.id.iv_text);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void editText() {
        click(R.id.iv_text_edit);
        assertToast(R.string.pe_error_empty_text);
        addText("Hello");
        click(R.id.iv_text_edit);
        assertEquals("Hello", dialogText().getText().toString());
    }

    @Test
    public void textSizeUpAndDownToTheMinimum() {
        TextStyle font = addText("Hello").getLayer().getFont();
        float size = font.getSize();
        click(R.id.iv_font_size_increase);
        // One step up adds 0.008, so 0.075 becomes 0.083.
        assertEquals(size + 0.008f, font.getSize(), 1e-6);
        // Twenty steps down is more than enough to reach the floor. 0.083 drops by 0.008 to 0.035
        // after six steps, and a seventh would go below 0.03, so the size must stop between 0.03
        // and 0.038.
        for (int i = 0; i < 20; i++) {
            click(R.id.iv_font_size_decrease);
        }
        assertTrue(font.getSize() >= TextStyle.Limits.minSize() && font.getSize() < TextStyle.Limits.minSize() + 0.008f);
    }

    @Test
    public void nextFont() {
        click(R.id.iv_font_change);
        assertToast(R.string.pe_error_empty_text);
        TextStyle font = addText("Hello").getLayer().getFont();
        String first = font.getTypeface();
        click(R.id.iv_font_change);
        // This needs at least two fonts in assets/fonts, or the next font is the same one.
        assertNotEquals(first, font.getTypeface());
        assertEquals(activity.resourceHelper.getNextFont(first), font.getTypeface());
    }

    @Test
    public void entityTools() {
        TextEntity first = addText("First");
        TextEntity second = addText("Second");
        // Only the second text, added last and so selected, is flipped and rotated.
        click(R.id.iv_flip);
        click(R.id.iv_rotate);
        assertTrue(second.isFlipped() && !first.isFlipped());
        assertEquals(90f, second.getRotation(), 0);
        click(R.id.iv_move_to_back);
        assertSame(second, canvas.getEntities().get(0));
        click(R.id.iv_delete);
        assertNull(canvas.getSelectedEntity());
        // The second delete and the rotate find nothing selected and change nothing, so the first
        // text stays at 0 degrees and is the only entity left.
        click(R.id.iv_delete);
        click(R.id.iv_rotate);
        assertEquals(0f, first.getRotation(), 0);
        assertEquals(1, canvas.getEntities().size());
    }

    @Test
    public void tapSelectsDragMovesDoubleTapEdits() {
        TextEntity entity = addText("Hello");
        // A tap in the corner, away from the centred text, clears the selection and hides the text
        // tools.
        touch(canvas, ACTION_DOWN, 5, 5, 100);
        touch(canvas, ACTION_UP, 5, 5, 200);
        assertNull(canvas.getSelectedEntity());
        assertFalse(activity.editTextLayout.isShown());
        touch(canvas, ACTION_DOWN, x, y, 300);
        assertTrue(entity.isSelected() && activity.editTextLayout.isShown());
        // Dragging 200 pixels down moves the text, so it covers the new point and no longer the
        // centre.
        touch(canvas, ACTION_MOVE, x, y + 200, 400);
        touch(canvas, ACTION_UP, x, y + 200, 500);
        assertTrue(entity.contains(x, y + 200) && !entity.contains(x, y));
        // This tap comes 500 ms after the last release, too late to be a double tap.
        touch(canvas, ACTION_DOWN, x, y + 200, 1000);
        touch(canvas, ACTION_UP, x, y + 200, 1100);
        // Closing any dialog here means the check below passes only if the next down opens one.
        dialog().dismiss();
        // A down 100 ms after the previous release counts as a double tap, which opens the edit
        // dialog.
        touch(canvas, ACTION_DOWN, x, y + 200, 1200);
        assertTrue(dialog().isShowing());
    }

    @Test
    public void colourFromTheWheel() {
        click(R.id.iv_font_color);
        assertToast(R.string.pe_error_empty_text);
        TextEntity entity = addText("Hello");
        click(R.id.iv_font_color);
        ViewGroup picker = (ViewGroup) shadowOf(dialog()).getView();
        View wheel = picker.getChildAt(0);
        View lightness = picker.getChildAt(1);
        wheel.draw(new Canvas(bitmap(wheel.getWidth(), wheel.getHeight(), 0)));
        // The wheel's rightmost point at half height, then the top of the lightness bar, should
        // give #FF800000. The text field at child 3 shows that colour, and OK copies it into the
        // style.
        touch(wheel, ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f, 0);
        touch(lightness, ACTION_DOWN, lightness.getWidth() / 2f, 0, 0);
        assertEquals("#FF800000", ((EditText) picker.getChildAt(3)).getText().toString());
        ok();
        assertEquals(0xFF800000, entity.getLayer().getFont().getColor());
    }

    @Test
    public void pickedPicture() throws Exception {
        click(R.id.iv_add_img);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
        File file = new File(activity.getCacheDir(), "picked.png");
        write(bitmap(40, 30, 0xFF00FF00), file);
        // The result carries a file URI to a 40 × 30 picture, as a picker would return.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(canvas.getSelectedEntity() instanceof ImageEntity);
        // x + 15 falls inside: the 40-pixel-wide picture is centred on x and, smaller than the
        // canvas, reaches 20 pixels either side.
        assertTrue(canvas.getSelectedEntity().contains(x + 15, y));
    }

    @Test
    public void backgroundAndCamera() throws Exception {
        click(R.id.iv_set_bg);
        // Six background choices. Child 2 sets a picture and closes the panel, and child 0 opens
        // the camera.
        assertEquals(6, activity.addRecyclerView.getAdapter().getItemCount());
        activity.addRecyclerView.getChildAt(2).performClick();
        assertFalse(activity.addLayout.isShown());
        assertTrue(canvas.isShown() && canvas.getBackground() instanceof BitmapDrawable);
        click(R.id.iv_set_bg);
        activity.addRecyclerView.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        assertEquals(activity.getImageUri(), intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Writing the photo file stands in for the camera before its result arrives with no data.
        write(bitmap(80, 40, 0xFF0000FF), activity.getPhotoFile());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(0xFF0000FF, background().getPixel(0, 0));
        // The 80 × 40 photo ends up as a background taller than it is wide.
        assertTrue(background().getHeight() > background().getWidth());
    }

    /**
     * Thumbnails arrive after the click. This polls every 50 ms for up to 5 seconds until the list
     * shows a row, then expects all 17.
     */
    private void openFilters() throws InterruptedException {
        click(R.id.iv_filter);
        for (int i = 0; i < 100 && activity.filterRecyclerView.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(17, activity.thumbnails.size());
        assertTrue(activity.filterLayout.isShown());
    }

    @Test
    public void filters() throws Exception {
        // A 50 × 50 grey background, 0x80 in each channel, so changes are easy to read.
        canvas.setBackground(new BitmapDrawable(activity.getResources(), bitmap(50, 50, 0xFF808080)));
        openFilters();
        activity.filterRecyclerView.getChildAt(4).performClick();
        assertNotEquals(0xFF808080, activity.getEditedBitmap().getPixel(0, 0));
        // Back closes the panel without setting the edited picture, so the background keeps its
        // grey.
        activity.onBackPressed();
        assertFalse(activity.filterLayout.isShown());
        assertEquals(0xFF808080, background().getPixel(0, 0));
        openFilters();
        SeekBar bar = activity.brightnessSeekBar;
        // Progress 100 is neutral. 150 adds 50 to each channel, so 0x80 (128) becomes 0xB2 (178)
        // once the panel is closed with done.
        bar.setProgress(150);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        click(R.id.iv_done);
        assertFalse(activity.filterLayout.isShown());
        assertEquals(0xFFB2B2B2, background().getPixel(0, 0));
        // Closing the panel puts the brightness bar back to neutral.
        assertEquals(100, bar.getProgress());
        // Opening and leaving at once; the loop waits up to 5 seconds for late thumbnail work to
        // reach the looper, then runs it before the test ends.
        click(R.id.iv_filter);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveAsksForThePermission() {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        click(R.id.iv_save);
        // Without the permission, saving asks for it with request code 103.
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A refusal (-1) shows a toast. A grant (0) saves the waiting picture, one file.
        activity.onRequestPermissionsResult(103, permission, new int[] {-1});
        assertToast(R.string.pe_error_permission);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        activity.onRequestPermissionsResult(103, permission, new int[] {0});
        assertEquals(1, pictures.list().length);
        shadowOf(activity.getApplication()).grantPermissions(permission);
        // With the permission already granted, saving writes straight away, making two files.
        click(R.id.iv_save);
        assertEquals(2, pictures.list().length);
    }

    @Test
    public void share() {
        click(R.id.iv_share);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/*", intent.getType());
        // The shared picture goes out as a content URI, not a file path.
        assertEquals("content", ((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void backClosesThePanelThenLeaves() {
        click(R.id.iv_set_bg);
        // The first back closes the background panel and shows the main tools. The second finishes
        // the activity.
        activity.onBackPressed();
        assertTrue(activity.mainLayout.isShown() && !activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
