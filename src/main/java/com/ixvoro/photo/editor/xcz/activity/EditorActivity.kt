/*
 * Runs the photo editor screen: a MotionView canvas with movable entities, a toolbar whose buttons
 * pass numbered codes to ToolClickListener, and a filter panel with a thumbnail strip and
 * brightness, contrast and saturation seek bars. A picker result (code 102) is handed to
 * LoadPickedImageTask, while a 101 result is decoded and set as the MotionView background. Text
 * tools (the dialog, color picker and size steps) all act on whichever TextEntity is selected,
 * found through getSelectedTextEntity. In the filter panel, originalBitmap is the fixed input,
 * editedBitmap holds the combined result of all three seek bar values, and previewImage shows live
 * drags, so both bitmaps must be set before any seek bar moves. Filter thumbnails are built on a
 * worker thread and refreshed on the UI thread through filterAdapter, which hideFilterPanel
 * clears.
 */
package com.ixvoro.photo.editor.xcz.activity

import common.AlphaSlider
import common.AppDialog
import common.BaseActivity
import common.BrightnessEffect
import common.CancelClickListener
import common.ColorOverlayEffect
import common.ColorPickerBuilder
import common.ColorPickerView
import common.ColorSelectedListener
import common.ConfirmClickListener
import common.ContrastEffect
import common.CurvePoint
import common.CurveSet
import common.DrawableUtils
import common.Drawables
import common.FilterItemAnimator
import common.FilterPreset
import common.ImageEffect
import common.ImageUtils
import common.ItemSpacingDecoration
import common.LightnessSlider
import common.LoadPickedImageTask
import common.MotionCallback
import common.NavClickListener
import common.ResourceHelper
import common.SaturationEffect
import common.TextEntity
import common.TextStyle
import common.ThumbnailAdapter
import common.ThumbnailItem
import common.ThumbnailsManager
import common.ToolClickListener
import common.VignetteEffect

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TabHost
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvoro.photo.editor.xcz.R
import com.ixvoro.photo.editor.xcz.movingviews.widget.MotionView

import java.io.File
import java.io.IOException

/**
 * Silences deprecation warnings for the whole class, which uses older APIs such as Handler(),
 * defaultDisplay.getSize, the drawing cache, setBackgroundDrawable and resources.getColor.
 */
@Suppress("DEPRECATION")
class EditorActivity : BaseActivity() {

    companion object {
        init {
            // Runs once, when the EditorActivity class is first initialized, so the native library
            // is in place before any instance is created.
            System.loadLibrary("NativeImageProcessor")
        }
    }

    /**
     * View ใน layout.
     */
    lateinit var mainLayout: View // ใช้ว่า show หรือ hide. มันคือ root layout และมีอุปกรณ์แก้ไขทั้งหมด
    /**
     * Visibility of addLayout and filterLayout is what onBackPressed checks to decide which panel
     * to close first.
     */
    lateinit var addLayout: View // ใช้ว่า show หรือ hide เพื่อลง bg
    lateinit var editTextLayout: View // ใช้เป็น editor ในกรอบข้อความ
    lateinit var filterLayout: View // ใช้กับ filter

    /**
     * Laid out as a six-column grid in onCreate; its adapter is set to null when the add panel
     * closes on back.
     */
    lateinit var addRecyclerView: RecyclerView // RecyclerView เอาไว้ใช้ในการเลือก bg

    lateinit var motionView: MotionView

    lateinit var previewImage: ImageView

    // ตัวแปรของ filter
    lateinit var filterRecyclerView: RecyclerView
    /**
     * Nullable so hideFilterPanel can drop it; the thumbnail worker refreshes through it with a
     * safe call, so a closed panel just skips the refresh.
     */
    var filterAdapter: ThumbnailAdapter? = null
    /**
     * The three seek bars share seekBarListener, which tells them apart by view id.
     */
    lateinit var brightnessSeekBar: SeekBar
    lateinit var saturationSeekBar: SeekBar
    lateinit var contrastSeekBar: SeekBar

    var cachedBitmap: Bitmap? = null
    /**
     * Untouched source for the seek bar edits: onStopTrackingTouch rebuilds editedBitmap from a
     * fresh copy of it each time.
     */
    lateinit var originalBitmap: Bitmap
    /**
     * Holds brightness, contrast and saturation applied together; each live drag previews one
     * effect on a copy of it, so it must be non-null before a seek bar moves.
     */
    var editedBitmap: Bitmap? = null

    lateinit var tabHost: TabHost
    /**
     * Filled by the thumbnail worker from ThumbnailsManager.processed; cleared at the start of
     * each rebuild.
     */
    lateinit var thumbnails: MutableList<ThumbnailItem>
    /**
     * Reassigned on every showTextDialog call; the button handlers dismiss it through this field.
     */
    lateinit var textDialog: AppDialog

    lateinit var resourceHelper: ResourceHelper

    private val handler = Handler()

    /**
     * Brightness, contrast and saturation hold the values last set by the seek bars; 0, 1.0 and
     * 1.0 are the neutral start values, restored by resetFilterSeekBars.
     */
    private var brightness = 0 // ค่า brightness
    private var saturation = 1.0f // ค่า saturation
    private var contrast = 1.0f // ค่า contrast

    // bitmap waiting to be saved once the permission is granted, see onRequestPermissionsResult
    var pendingBitmap: Bitmap? = null

    // ตัวแปรในการถ่ายรูป
    var photoFile: File? = null
    /**
     * Fallback image source for request code 101 when the result intent carries no uri.
     */
    var imageUri: Uri? = null

    /**
     * Only RESULT_OK is acted on, so a cancelled pick or capture leaves the canvas unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) { // check request code

                // Code 102 matches launchImagePicker; the intent is handed to LoadPickedImageTask,
                // posted to motionView so it runs on the UI thread after pending view work.
                102 -> if (data != null && data.data != null) {
                    motionView.post(LoadPickedImageTask(this@EditorActivity, data))
                }

                // When the result carries its own uri, that content is copied into photoFile
                // (which must already be set) and then decoded straight from the uri; with no uri,
                // imageUri is decoded instead. A failed copy is only logged, and decoding still
                // goes ahead.
                101 -> {
                    // use the uri from data if there is one, else fall back to imageUri
                    var loadedImageUri = data?.data

                    if (loadedImageUri != null) {
                        // copy it to photoFile
                        try {
                            ImageUtils.copyToFile(this, loadedImageUri, photoFile!!)
                        }
                        catch (ex: IOException) {
                            ex.printStackTrace()
                        }
                    }
                    else {
                        loadedImageUri = imageUri
                    }

                    // get screen size
                    val point = Point()
                    // Screen size in pixels is passed to decodeBitmap as the target bounds.
                    windowManager.defaultDisplay.getSize(point)
                    val width = point.x
                    val height = point.y

                    // decode image bitmap
                    var originBitmap = ImageUtils.decodeBitmap(this, loadedImageUri, width, height)

                    // A null decode is skipped, so the background stays as it was.
                    if (originBitmap != null) {
                        // rotate landscape images by 270 degrees
                        if (originBitmap.height < originBitmap.width) {
                            // An image wider than tall is rotated 270 degrees, which swaps its
                            // sides: a bitmap 1200 wide and 900 high comes out 900 wide and 1200
                            // high. Square and portrait images are used as decoded.
                            val matrix = Matrix()
                            matrix.postRotate(270f)
                            originBitmap = Bitmap.createBitmap(
                                originBitmap,
                                0, 0,
                                originBitmap.width, originBitmap.height,
                                matrix, true)
                        }

                        // The decoded image becomes the canvas background, not a movable entity.
                        motionView.setBackgroundDrawable(BitmapDrawable(resources, originBitmap))
                    }
                }
            }
        }
    }

    /**
     * Back closes the add panel first, then the filter panel, and only with neither open falls
     * through to the dispatcher.
     */
    override fun onBackPressed() {
        // เมื่อเปิดหน้า layout เพื่อเลือก bg
        if (addLayout.visibility == View.VISIBLE) {
            // Clearing the adapter releases the background grid's items until the panel is opened
            // again.
            mainLayout.visibility = View.VISIBLE
            addLayout.visibility = View.GONE
            addRecyclerView.adapter = null
        }
        else if (filterLayout.visibility == View.VISIBLE) { // เมื่อกำลังใช้ filter อยู่
            // hideFilterPanel also resets the seek bars and drops the filter adapter.
            hideFilterPanel()
        }
        else {
            backPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Finds every view, wires the toolbar and filter controls, and sets the seek bar ranges; the
     * fields assigned here are lateinit, so no other method may use them before this runs.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // resourceHelper wraps this activity's resources; it is only created here.
        resourceHelper = ResourceHelper(resources)

        // การ init layout
        mainLayout = findViewById(R.id.main_layout)
        addLayout = findViewById(R.id.add_layout)
        editTextLayout = findViewById(R.id.edit_text_layout)
        filterLayout = findViewById(R.id.filter_layout)

        // motionView must be assigned before the MotionCallback registration below, and
        // getSelectedTextEntity checks it is initialized before using it.
        motionView = findViewById(R.id.motion_view)

        // button ที่แสดง.
        val addImage: ImageView = findViewById(R.id.iv_add_img)
        val setBackground: ImageView = findViewById(R.id.iv_set_bg)
        val deleteImage: ImageView = findViewById(R.id.iv_delete)
        val flipImage: ImageView = findViewById(R.id.iv_flip)
        val moveToBack: ImageView = findViewById(R.id.iv_move_to_back)
        val rotateImage: ImageView = findViewById(R.id.iv_rotate)
        val saveImage: ImageView = findViewById(R.id.iv_save)
        val shareImage: ImageView = findViewById(R.id.iv_share)
        val addText: ImageView = findViewById(R.id.iv_text)
        val increaseTextSize: ImageView = findViewById(R.id.iv_font_size_increase)
        val decreaseTextSize: ImageView = findViewById(R.id.iv_font_size_decrease)
        val changeFont: ImageView = findViewById(R.id.iv_font_change)
        val color: ImageView = findViewById(R.id.iv_font_color)
        val textEdit: ImageView = findViewById(R.id.iv_text_edit)
        // In the icon chain that follows, each Drawables.loadDrawable call's result takes the
        // place of resources in the next call out. The calls therefore run innermost first, from
        // filterImage outward to increaseTextSize, and the last result goes to tintDrawable with
        // ic_text_setting and the theme, whose drawable is set on textEdit.
        val filterImage: ImageView = findViewById(R.id.iv_filter)

        // โหลดแต่ละ icon
        textEdit.setImageDrawable(DrawableUtils.tintDrawable(
            Drawables.loadDrawable(this,
            Drawables.loadDrawable(this,
            Drawables.loadDrawable(this,
            Drawables.loadDrawable(this,
            Drawables.loadDrawable(this,
            Drawables.loadDrawable(this,
            Drawables.loadDrawable(this,
            Drawables.loadDrawable(this,
            Drawables.loadDrawable(this,
            Drawables.loadDrawable(this,
            Drawables.loadDrawable(this,
            Drawables.loadDrawable(this,
            Drawables.loadDrawable(this, Drawables.loadDrawable(this, resources, R.drawable.ic_edit_image, filterImage),
                R.drawable.ic_text_change, addText),
                R.drawable.pe_ic_share, shareImage),
                R.drawable.pe_ic_save, saveImage),
                R.drawable.pe_ic_rotate, rotateImage),
                R.drawable.ic_bring_to_back, moveToBack),
                R.drawable.ic_revert, flipImage),
                R.drawable.ic_remove, deleteImage),
                R.drawable.ic_plus, addImage),
                R.drawable.ic_wallpaper, setBackground),
                R.drawable.ic_text_font, changeFont),
                R.drawable.ic_text_color, color),
                R.drawable.ic_text_size_decrease, decreaseTextSize),
                R.drawable.ic_text_size_increase, increaseTextSize),
            R.drawable.ic_text_setting,
            theme))

        // แต่ละ button
        setBackground.setOnClickListener(ToolClickListener(6, this))
        // Each tool button gets its own integer code, 0 to 14, passed with this activity to
        // ToolClickListener; the font, color, size, edit and filter buttons take 0 to 5, and the
        // canvas and file tools take 6 to 14.
        addImage.setOnClickListener(ToolClickListener(7, this))
        deleteImage.setOnClickListener(ToolClickListener(8, this))
        flipImage.setOnClickListener(ToolClickListener(9, this))
        moveToBack.setOnClickListener(ToolClickListener(10, this))
        rotateImage.setOnClickListener(ToolClickListener(11, this))
        saveImage.setOnClickListener(ToolClickListener(12, this))
        shareImage.setOnClickListener(ToolClickListener(13, this))
        addText.setOnClickListener(ToolClickListener(14, this))
        changeFont.setOnClickListener(ToolClickListener(0, this))
        color.setOnClickListener(ToolClickListener(1, this))
        decreaseTextSize.setOnClickListener(ToolClickListener(2, this))
        increaseTextSize.setOnClickListener(ToolClickListener(3, this))
        textEdit.setOnClickListener(ToolClickListener(4, this))
        filterImage.setOnClickListener(ToolClickListener(5, this))

        // MotionCallback receives this activity, so it can reach the public helpers such as
        // getSelectedTextEntity.
        motionView.setMotionViewCallback(MotionCallback(this))


        addRecyclerView = findViewById(R.id.recycler_add)
        val addLayoutManager = GridLayoutManager(this, 6)
        addRecyclerView.layoutManager = addLayoutManager

        val cancelFilter: ImageView = findViewById(R.id.iv_back)
        previewImage = findViewById(R.id.iv_preview)
        val saveFilter: ImageView = findViewById(R.id.iv_done)

        filterRecyclerView = findViewById(R.id.recycler_filter)
        tabHost = findViewById(R.id.tabHost)
        brightnessSeekBar = findViewById(R.id.seekbar_brightness)
        contrastSeekBar = findViewById(R.id.seekbar_contrast)
        saturationSeekBar = findViewById(R.id.seekbar_saturation)

        // Same chaining as above: the back arrow is loaded into cancelFilter, then the tinted
        // ic_complete drawable is set on saveFilter.
        saveFilter.setImageDrawable(DrawableUtils.tintDrawable(
            Drawables.loadDrawable(this, resources, R.drawable.pe_ic_arrow_back, cancelFilter),
            R.drawable.ic_complete,
            theme))

        // setup tab host
        tabHost.setup()
        // tabHost.setup() has to run before any addTab call, since this TabHost comes from the
        // layout and not from a TabActivity.
        addTab(getString(R.string.pe_filters), R.id.filter_list)
        addTab(getString(R.string.pe_edit), R.id.edit_image)
        val tabWidget = tabHost.tabWidget
        // Each tab indicator's title TextView is found by android.R.id.title and colored white.
        for (i in 0 until tabWidget.childCount) {
            tabWidget.getChildAt(i).findViewById<TextView>(android.R.id.title).setTextColor(
                resources.getColor(R.color.white))
        }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        filterRecyclerView.layoutManager = layoutManager
        // FilterItemAnimator drives item animations in the filter strip.
        filterRecyclerView.itemAnimator = FilterItemAnimator()

        // Converts 8dp to whole pixels for the gap between thumbnails; at a density of 2.0 that is
        // 16px, and toInt drops any fraction.
        val horizontalSpace = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        filterRecyclerView.addItemDecoration(ItemSpacingDecoration(horizontalSpace))

        // set default value to seek bar
        brightnessSeekBar.max = 200
        // Brightness range is 0 to 200 with 100 in the middle, which seekBarListener maps to -100
        // to 100, so 100 means no change.
        brightnessSeekBar.progress = 100

        contrastSeekBar.max = 20
        // Contrast progress 0 to 20 maps to 1.0 to 3.0 through 0.1 × (10 + progress), so 0 is the
        // neutral 1.0.
        contrastSeekBar.progress = 0

        saturationSeekBar.max = 30
        // Saturation progress 0 to 30 maps to 0.0 to 3.0 through 0.1 × progress, so 10 is the
        // neutral 1.0.
        saturationSeekBar.progress = 10

        // add event listener to seek bar
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener)
        contrastSeekBar.setOnSeekBarChangeListener(seekBarListener)
        saturationSeekBar.setOnSeekBarChangeListener(seekBarListener)

        // set button listeners
        cancelFilter.setOnClickListener(NavClickListener(0, this))
        // Both filter panel buttons share NavClickListener; 0 goes with the back arrow and 1 with
        // the done button.
        saveFilter.setOnClickListener(NavClickListener(1, this))
    }

    /**
     * Only code 103 is handled here; other request codes are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        // A grant with a pending bitmap saves it and clears the field; a grant with nothing
        // pending does nothing, and a denial or empty result shows a toast and keeps pendingBitmap
        // as it is.
        if (requestCode == 103) {
            // check if permission granted then save the pending bitmap
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // save the pending bitmap
                if (pendingBitmap != null) {
                    ImageUtils.saveBitmap(this, pendingBitmap!!)
                    pendingBitmap = null
                }
            }
            else {
                val toast = Toast.makeText(
                    applicationContext, R.string.pe_error_permission, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.TOP, 0, 0)
                toast.show()
            }
        }
    }

    /**
     * แคปเจอร์ preview ของ motionView
     */
    fun captureBitmap(): Bitmap {
        // deselect the selected entity before capturing
        motionView.selectedEntity?.isSelected = false
        // The drawing cache exists only while enabled, so the copy is made before it is switched
        // off again; disabling it releases the cache, and the returned bitmap is a separate copy.
        motionView.isDrawingCacheEnabled = true
        val resultBitmap = Bitmap.createBitmap(motionView.drawingCache)
        motionView.isDrawingCacheEnabled = false
        return resultBitmap
    }

    /**
     * Live drags preview only the dragged effect, applied on a fresh mutable copy of editedBitmap
     * so the stored result is not changed; when the finger lifts, onStopTrackingTouch recomputes
     * editedBitmap from originalBitmap with all three values.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            when (seekBar.id) {
                R.id.seekbar_brightness -> {
                    // Example: progress 130 gives brightness 30, progress 0 gives -100.
                    brightness = progress - 100
                    val filters = ArrayList<ImageEffect>()
                    filters.add(BrightnessEffect(brightness))
                    previewImage.setImageBitmap(applyFilter(
                        editedBitmap!!.copy(Bitmap.Config.ARGB_8888, true),
                        filters))
                }
                R.id.seekbar_contrast -> {
                    // Example: progress 5 gives 0.1 × 15 = 1.5.
                    contrast = 0.1f * (10 + progress)
                    val filters = ArrayList<ImageEffect>()
                    filters.add(ContrastEffect(contrast))
                    previewImage.setImageBitmap(applyFilter(
                        editedBitmap!!.copy(Bitmap.Config.ARGB_8888, true),
                        filters))
                }
                R.id.seekbar_saturation -> {
                    // Example: progress 0 gives 0.0 and progress 30 gives 3.0.
                    saturation = 0.1f * progress
                    val filters = ArrayList<ImageEffect>()
                    filters.add(SaturationEffect(saturation))
                    previewImage.setImageBitmap(
                        applyFilter(
                            editedBitmap!!.copy(Bitmap.Config.ARGB_8888, true),
                            filters))
                }
            }
        }

        // Nothing is needed when a drag starts; the work happens on change and on release.
        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        // Effects run in the order brightness, contrast, saturation on a fresh copy of
        // originalBitmap, so repeated releases never stack edits on top of each other.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            val filters = ArrayList<ImageEffect>()
            filters.add(BrightnessEffect(brightness))
            filters.add(ContrastEffect(contrast))
            filters.add(SaturationEffect(saturation))
            editedBitmap = applyFilter(originalBitmap.copy(Bitmap.Config.ARGB_8888, true), filters)
        }
    }

    // applies each effect in turn, retrying once after a gc when memory runs out
    private fun applyFilter(source: Bitmap?, filters: List<ImageEffect>): Bitmap? {
        // Returns null only for a null source; otherwise some bitmap always comes back.
        if (source == null) {
            return null
        }
        var bitmap: Bitmap = source
        // Effects run in list order, each one receiving the previous one's output.
        for (effect in filters) {
            try {
                bitmap = effect.process(bitmap)
            }
            catch (e: OutOfMemoryError) {
                // After a second OutOfMemoryError the effect is skipped and the bitmap from the
                // step before is carried on unchanged.
                System.gc()
                try {
                    bitmap = effect.process(bitmap)
                }
                catch (ignored: OutOfMemoryError) {
                }
            }
        }
        return bitmap
    }

    /**
     * สร้าง thumbnail ของแต่ละ filter จาก [sourceBitmap] ใน thread ใหม่
     */
    fun loadFilterThumbnails(sourceBitmap: Bitmap) {
        // Runs on a new thread. The source is scaled to 100×100 once, every item starts from that
        // same small bitmap, and each is then scaled to thumbnail_size (truncated to whole pixels)
        // before its filter is applied. The list is cleared first, so each call rebuilds it rather
        // than appending. The adapter refresh goes back to the UI thread, and is skipped when the
        // panel has been closed meanwhile.
        val loadFilters = Runnable {
            // Scaling is done with filtering off, so the small images are made by plain sampling.
            val thumbImage = Bitmap.createScaledBitmap(sourceBitmap, 100, 100, false)
            // Nothing at all is rebuilt when scaling yields no bitmap, so the old lists stay as
            // they were.
            if (thumbImage != null) {
                ThumbnailsManager.clear()
                thumbnails.clear()

                // The unfiltered item comes first, so the default image is always the first
                // thumbnail, ahead of the presets in getFilters order.
                val defaultThumb = ThumbnailItem() // no filter
                defaultThumb.bitmap = thumbImage
                defaultThumb.name = getString(R.string.pe_image_default)
                ThumbnailsManager.thumbs.add(defaultThumb) // add no filter thumbnail

                // build the filter presets
                val filters = getFilters(this)
                // Every item shares the same 100×100 thumbImage, so none of them may change it in
                // place before the per-item scaling below.
                for (filterItem in filters) {
                    val thumb = ThumbnailItem()
                    thumb.bitmap = thumbImage
                    thumb.filter = filterItem
                    thumb.name = filterItem.name
                    ThumbnailsManager.thumbs.add(thumb) // add filter to the list
                }

                // The first getFilters argument, this, is still the activity, because a Kotlin
                // lambda does not rebind this; each item's filter is applied after the item is
                // scaled.
                for (thumb in ThumbnailsManager.thumbs) { // for each filter
                    // The dimension is read in pixels and truncated, so a size of 64.8px gives
                    // 64×64 thumbnails.
                    val thumbSize = resources.getDimension(R.dimen.thumbnail_size)
                    thumb.bitmap = Bitmap.createScaledBitmap(
                        thumb.bitmap,
                        thumbSize.toInt(),
                        thumbSize.toInt(),
                        false)
                    // thumb.filter is read with !!, so every item reaching this loop must carry a
                    // filter.
                    thumb.bitmap = thumb.filter!!.applyTo(thumb.bitmap) // apply the filter
                    ThumbnailsManager.processed.add(thumb) // add thumbnail to processed list
                }

                // add to the list
                thumbnails.addAll(ThumbnailsManager.processed)

                // The adapter may only be touched on the UI thread, hence the hop back here.
                runOnUiThread {
                    filterAdapter?.notifyDataSetChanged()
                }
            }
        }

        // A new thread is started on each call; nothing here stops or joins an earlier one.
        Thread(loadFilters).start() // run new thread to load
    }

    /**
     * Builds sixteen named presets in a fixed order, which becomes the thumbnail order after the
     * default. Each preset lists its effects in the order they are added, and every curve runs
     * from (0,0) to (255,255) with points in between that bend the middle tones.
     */
    private fun getFilters(context: Context): List<FilterPreset> {
        val filters = ArrayList<FilterPreset>()

        // Presets are built in two ways: an empty FilterPreset given a name afterwards, or one
        // named in the constructor.
        val struck = FilterPreset()
        struck.name = context.getString(R.string.struck)
        struck.effects.add(CurveSet(
            arrayOf(CurvePoint(0f, 0f), CurvePoint(80f, 43f), CurvePoint(149f, 102f),
                CurvePoint(201f, 173f), CurvePoint(255f, 255f)),
            arrayOf(CurvePoint(0f, 0f), CurvePoint(125f, 147f), CurvePoint(177f, 199f),
                CurvePoint(213f, 228f), CurvePoint(255f, 255f)),
            arrayOf(CurvePoint(0f, 0f), CurvePoint(57f, 76f), CurvePoint(103f, 130f),
                CurvePoint(167f, 192f), CurvePoint(211f, 229f), CurvePoint(255f, 255f)),
            arrayOf(CurvePoint(0f, 0f), CurvePoint(38f, 62f), CurvePoint(75f, 112f),
                CurvePoint(116f, 158f), CurvePoint(171f, 204f), CurvePoint(212f, 233f),
                CurvePoint(255f, 255f))))
        filters.add(struck)

        // CurveSet takes four curve arrays; a null slot passes no curve there.
        val clarendon = FilterPreset(context.getString(R.string.clarendon))
        clarendon.effects.add(ContrastEffect(1.5f))
        clarendon.effects.add(BrightnessEffect(-10))
        clarendon.effects.add(CurveSet(
            null,
            arrayOf(CurvePoint(0f, 0f), CurvePoint(56f, 68f), CurvePoint(196f, 206f),
                CurvePoint(255f, 255f)),
            arrayOf(CurvePoint(0f, 0f), CurvePoint(46f, 77f), CurvePoint(160f, 200f),
                CurvePoint(255f, 255f)),
            arrayOf(CurvePoint(0f, 0f), CurvePoint(33f, 86f), CurvePoint(126f, 220f),
                CurvePoint(255f, 255f))))
        filters.add(clarendon)

        val oldman = FilterPreset(context.getString(R.string.oldman))
        oldman.effects.add(BrightnessEffect(30))
        oldman.effects.add(SaturationEffect(0.8f))
        oldman.effects.add(ContrastEffect(1.3f))
        // VignetteEffect takes the context plus an integer amount; the presets here use 100, 150
        // and 200.
        oldman.effects.add(VignetteEffect(context, 100))
        oldman.effects.add(ColorOverlayEffect(100, 0.2f, 0.2f, 0.1f))
        filters.add(oldman)

        val mars = FilterPreset(context.getString(R.string.mars))
        mars.effects.add(ContrastEffect(1.5f))
        mars.effects.add(BrightnessEffect(10))
        filters.add(mars)

        // rise and april share the same two curves and differ only in contrast, brightness and
        // vignette amount.
        val rise = FilterPreset(context.getString(R.string.rise))
        rise.effects.add(ContrastEffect(1.9f))
        rise.effects.add(BrightnessEffect(60))
        rise.effects.add(VignetteEffect(context, 200))
        rise.effects.add(CurveSet(
            null,
            arrayOf(CurvePoint(0f, 0f), CurvePoint(45f, 64f), CurvePoint(170f, 190f),
                CurvePoint(255f, 255f)),
            null,
            arrayOf(CurvePoint(0f, 0f), CurvePoint(39f, 70f), CurvePoint(150f, 200f),
                CurvePoint(255f, 255f))))
        filters.add(rise)

        val april = FilterPreset(context.getString(R.string.april))
        april.effects.add(ContrastEffect(1.5f))
        april.effects.add(BrightnessEffect(5))
        april.effects.add(VignetteEffect(context, 150))
        april.effects.add(CurveSet(
            null,
            arrayOf(CurvePoint(0f, 0f), CurvePoint(45f, 64f), CurvePoint(170f, 190f),
                CurvePoint(255f, 255f)),
            null,
            arrayOf(CurvePoint(0f, 0f), CurvePoint(39f, 70f), CurvePoint(150f, 200f),
                CurvePoint(255f, 255f))))
        filters.add(april)

        val amazon = FilterPreset(context.getString(R.string.amazon))
        amazon.effects.add(ContrastEffect(1.2f))
        amazon.effects.add(CurveSet(
            null,
            null,
            null,
            arrayOf(CurvePoint(0f, 0f), CurvePoint(11f, 40f), CurvePoint(36f, 99f),
                CurvePoint(86f, 151f), CurvePoint(167f, 209f), CurvePoint(255f, 255f))))
        filters.add(amazon)

        val starlit = FilterPreset()
        starlit.name = context.getString(R.string.starlit)
        starlit.effects.add(CurveSet(
            arrayOf(CurvePoint(0f, 0f), CurvePoint(34f, 6f), CurvePoint(69f, 23f),
                CurvePoint(100f, 58f), CurvePoint(150f, 154f), CurvePoint(176f, 196f),
                CurvePoint(207f, 233f), CurvePoint(255f, 255f)),
            null,
            null,
            null))
        filters.add(starlit)

        val whisper = FilterPreset()
        whisper.name = context.getString(R.string.whisper)
        whisper.effects.add(ContrastEffect(1.5f))
        whisper.effects.add(CurveSet(
            arrayOf(CurvePoint(0f, 0f), CurvePoint(174f, 109f), CurvePoint(255f, 255f)),
            arrayOf(CurvePoint(0f, 0f), CurvePoint(70f, 114f), CurvePoint(157f, 145f),
                CurvePoint(255f, 255f)),
            arrayOf(CurvePoint(0f, 0f), CurvePoint(109f, 138f), CurvePoint(255f, 255f)),
            arrayOf(CurvePoint(0f, 0f), CurvePoint(113f, 152f), CurvePoint(255f, 255f))))
        filters.add(whisper)

        val lime = FilterPreset()
        lime.name = context.getString(R.string.lime)
        lime.effects.add(CurveSet(
            null,
            null,
            null,
            arrayOf(CurvePoint(0f, 0f), CurvePoint(165f, 114f), CurvePoint(255f, 255f))))
        filters.add(lime)

        val haan = FilterPreset(context.getString(R.string.haan))
        haan.effects.add(ContrastEffect(1.3f))
        haan.effects.add(BrightnessEffect(60))
        haan.effects.add(VignetteEffect(context, 200))
        haan.effects.add(CurveSet(
            null,
            null,
            arrayOf(CurvePoint(0f, 0f), CurvePoint(113f, 142f), CurvePoint(255f, 255f)),
            null))
        filters.add(haan)

        val bluemess = FilterPreset()
        bluemess.name = context.getString(R.string.bluemess)
        bluemess.effects.add(CurveSet(
            null,
            arrayOf(CurvePoint(0f, 0f), CurvePoint(86f, 34f), CurvePoint(117f, 41f),
                CurvePoint(146f, 80f), CurvePoint(170f, 151f), CurvePoint(200f, 214f),
                CurvePoint(225f, 242f), CurvePoint(255f, 255f)),
            null,
            null))
        // Brightness and contrast are added after the curve here, so they act on the curved
        // result; contrast 1.0 is the same neutral value the seek bar starts from.
        bluemess.effects.add(BrightnessEffect(30))
        bluemess.effects.add(ContrastEffect(1.0f))
        filters.add(bluemess)

        // adele, cruz and audrey pass -100 to SaturationEffect while metropolis passes -1; cruz
        // and audrey use the same saturation, contrast and brightness, and audrey adds one curve.
        val adele = FilterPreset(context.getString(R.string.adele))
        adele.effects.add(SaturationEffect(-100f))
        filters.add(adele)

        val cruz = FilterPreset(context.getString(R.string.cruz))
        cruz.effects.add(SaturationEffect(-100f))
        cruz.effects.add(ContrastEffect(1.3f))
        cruz.effects.add(BrightnessEffect(20))
        filters.add(cruz)

        val metropolis = FilterPreset(context.getString(R.string.metropolis))
        metropolis.effects.add(SaturationEffect(-1f))
        metropolis.effects.add(ContrastEffect(1.7f))
        metropolis.effects.add(BrightnessEffect(70))
        filters.add(metropolis)

        val audrey = FilterPreset(context.getString(R.string.audrey))
        audrey.effects.add(SaturationEffect(-100f))
        audrey.effects.add(ContrastEffect(1.3f))
        audrey.effects.add(BrightnessEffect(20))
        audrey.effects.add(CurveSet(
            null,
            arrayOf(CurvePoint(0f, 0f), CurvePoint(124f, 138f), CurvePoint(255f, 255f)),
            null,
            null))
        filters.add(audrey)

        // A fresh list with new preset objects is built on every call.
        return filters
    }

    /**
     * Shows an input dialog prefilled with initText; on OK the trimmed check rejects empty input,
     * and otherwise the text goes to setTextEntityText, which only acts when a text entity is
     * selected.
     */
    fun showTextDialog(initText: String?) {
        val builder = AppDialog.Builder(this)
        val view: View = LayoutInflater.from(this).inflate(R.layout.add_text_layout, null, false)

        // set the view
        builder.params.mView = view
        // Clearing the layout resource id and spacing flag makes the dialog use the inflated view
        // as given.
        builder.params.mViewLayoutResId = 0
        builder.params.mViewSpacingSpecified = false

        // get edit text
        val editText: EditText = view.findViewById(R.id.edit_text_view)
        editText.setText(initText)
        // Focus and the soft keyboard are requested in a posted block, after the field has been
        // attached, so the keyboard has a view to attach to.
        editText.post {
            editText.isFocusableInTouchMode = true
            editText.isFocusable = true
            editText.requestFocus()
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }

        // set buttons

        // set ok button
        builder.params.mPositiveButtonText = builder.params.mContext.getText(R.string.pe_ok)
        // no listener for ok button
        builder.params.mPositiveButtonListener = null
        // set cancel button
        builder.params.mNegativeButtonText = builder.params.mContext.getText(R.string.pe_cancel)
        // no listener for cancel button
        builder.params.mNegativeButtonListener = null

        // create dialog
        textDialog = builder.create()
        // Button listeners are replaced after show(), when the buttons exist; since these handlers
        // call dismiss themselves, an empty entry leaves the dialog open with only a toast.
        textDialog.show()
        textDialog.alertController.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
            textDialog.dismiss()
        }
        textDialog.alertController.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            // TextUtils.isEmpty rejects only an empty string, so text made of spaces is accepted.
            if (!TextUtils.isEmpty(editText.text.toString())) {

                // The selected entity is looked up again at the moment OK is pressed, not when the
                // dialog opened.
                setTextEntityText(editText.text.toString())
                textDialog.dismiss()

            }
            else { // the text is empty
                val toast = Toast.makeText(
                    applicationContext, R.string.pe_empty_text, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.TOP, 0, 0)
                toast.show()
            }
        }
    }

    /**
     * Does nothing when no text entity is selected or when the text is unchanged, which avoids a
     * relayout and redraw.
     */
    fun setTextEntityText(text: String) {
        val textEntity = getSelectedTextEntity()
        if (textEntity != null) {
            val textLayer = textEntity.getLayer()
            if (text != textLayer.text) {
                textLayer.updateText(text)
                // The entity is updated after the layer text changes, and the invalidate after
                // that makes the canvas draw the new size and content.
                textEntity.updateEntity(true)
                motionView.invalidate()
            }
        }
    }

    /**
     * Opens a color wheel seeded with the selected text's current color, with a toast instead when
     * no text entity is selected; ColorSelectedListener receives the pick through
     * ConfirmClickListener.
     */
    fun showColorPicker() {
        val textEntity = getSelectedTextEntity()
        if (textEntity == null) {
            val toast = Toast.makeText(
                applicationContext, R.string.pe_error_empty_text, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.TOP, 0, 0)
            toast.show()
        }
        else {
            // font is read with !!, so a selected text entity is expected to always carry a font.
            val initialColor = textEntity.getLayer().font!!.getColor()
            val builder = ColorPickerBuilder(this)
            builder.dialogBuilder.setTitle(R.string.pe_color_select)
            // Only slot 0 is seeded, so the preview loop below stops after one swatch if the next
            // slot is null.
            builder.initialColors[0] = initialColor
            val renderer = ImageUtils.getRenderer(ColorPickerView.WheelType.CIRCLE)
            builder.colorPickerView.setRenderer(renderer)
            builder.colorPickerView.setDensity(8)
            val listener = ColorSelectedListener(this)
            builder.dialogBuilder.setPositiveButton(R.string.pe_ok, ConfirmClickListener(builder, listener))
            builder.dialogBuilder.setNegativeButton(R.string.pe_cancel, CancelClickListener.INSTANCE)

            // build the picker layout
            val context = builder.dialogBuilder.context
            // The colors are set on the wheel first, so the sliders, edit field and preview below
            // start from the same start color and offset.
            builder.colorPickerView.setInitialColors(
                builder.initialColors, builder.getStartOffset(builder.initialColors))
            // Each optional part is added to pickerContainer only when its builder flag is on, in
            // the order lightness slider, alpha slider, hex field, preview.
            if (builder.isLightnessSliderEnabled) {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ColorPickerBuilder.getDimensionAsPx(context, R.dimen.default_slider_height))
                builder.lightnessSlider = LightnessSlider(context)
                builder.lightnessSlider.layoutParams = params
                builder.pickerContainer.addView(builder.lightnessSlider)
                builder.colorPickerView.setLightnessSlider(builder.lightnessSlider)
                builder.lightnessSlider.setColor(builder.getStartColor(builder.initialColors))
            }
            if (builder.isAlphaSliderEnabled) {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ColorPickerBuilder.getDimensionAsPx(context, R.dimen.default_slider_height))
                builder.alphaSlider = AlphaSlider(context)
                builder.alphaSlider.layoutParams = params
                builder.pickerContainer.addView(builder.alphaSlider)
                builder.colorPickerView.setAlphaSlider(builder.alphaSlider)
                builder.alphaSlider.setColor(builder.getStartColor(builder.initialColors))
            }
            if (builder.isColorEditEnabled) {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                builder.colorEdit = View.inflate(context, R.layout.picker_edit, null) as EditText
                // This first filter list is replaced a few lines below by one that also limits
                // length.
                builder.colorEdit.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
                builder.colorEdit.setSingleLine()
                builder.colorEdit.visibility = View.GONE
                // Length 9 leaves room for a # with eight hex digits when alpha is editable, and 7
                // for a # with six digits otherwise.
                val maxLength = if (builder.isAlphaSliderEnabled) 9 else 7
                // getHexString is given the alpha flag too, so the start text fits the same length
                // rule.
                builder.colorEdit.filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(maxLength))
                builder.pickerContainer.addView(builder.colorEdit, params)
                builder.colorEdit.setText(ImageUtils.getHexString(
                    builder.getStartColor(builder.initialColors), builder.isAlphaSliderEnabled))
                builder.colorPickerView.setColorEdit(builder.colorEdit)
            }
            if (builder.isPreviewEnabled) {
                builder.colorPreview = View.inflate(context, R.layout.color_preview, null) as LinearLayout
                builder.colorPreview.visibility = View.GONE
                builder.pickerContainer.addView(builder.colorPreview)
                // One swatch is inflated per initial color until the array ends, pickerCount is
                // reached, or a null entry appears, whichever comes first.
                if (builder.initialColors.size != 0) {
                    var i = 0
                    while (i < builder.initialColors.size
                        && i < builder.pickerCount
                        && builder.initialColors[i] != null) {
                        val colorLayout = View.inflate(context, R.layout.color_selector, null) as LinearLayout
                        colorLayout.findViewById<ImageView>(R.id.image_preview)
                            .setImageDrawable(ColorDrawable(builder.initialColors[i]))
                        builder.colorPreview.addView(colorLayout)
                        i++
                    }
                }
                else {
                    (View.inflate(context, R.layout.color_selector, null) as ImageView)
                        .setImageDrawable(ColorDrawable(Color.WHITE))
                }
                builder.colorPreview.visibility = View.VISIBLE
                // The preview becomes visible before it is handed to the wheel, along with the
                // same start offset given to setInitialColors.
                builder.colorPickerView.setColorPreview(
                    builder.colorPreview, builder.getStartOffset(builder.initialColors))
            }
            // Shows the picker; the result arrives only through the positive button listener set
            // above.
            builder.dialogBuilder.create().show()
        }
    }

    /**
     * Shrinks the selected text by 0.008 of font size per press, refusing any step that would go
     * below TextStyle.Limits.minSize(); with size 0.010 and a minimum of 0.005, the step would
     * give 0.002, so the size stays.
     */
    fun decreaseTextSize() {
        val textEntity = getSelectedTextEntity()
        if (textEntity != null) {
            val font = textEntity.getLayer().font!!
            // do not go below the minimum font size
            if (font.size - 0.008f >= TextStyle.Limits.minSize()) {
                font.size -= 0.008f
            }
            // The entity is updated and redrawn even when the size was left unchanged at the
            // minimum.
            textEntity.updateEntity(true)
            motionView.invalidate()
        }
        else {
            val toast = Toast.makeText(
                applicationContext, R.string.pe_error_empty_text, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.TOP, 0, 0)
            toast.show()
        }
    }

    fun editSelectedText() {
        val textEntity = getSelectedTextEntity()
        if (textEntity != null) {
            // The dialog opens prefilled with the current text, so OK with no change ends in
            // setTextEntityText's unchanged check.
            showTextDialog(textEntity.getLayer().text)
        }
        else {
            val toast = Toast.makeText(
                applicationContext, R.string.pe_error_empty_text, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.TOP, 0, 0)
            toast.show()
        }
    }

    /**
     * Grows the selected text by the same 0.008 step that decreaseTextSize uses; only the lower
     * bound is checked, in decreaseTextSize.
     */
    fun increaseTextSize() {
        val textEntity = getSelectedTextEntity()
        if (textEntity != null) {
            val font = textEntity.getLayer().font!!
            font.size += 0.008f
            textEntity.updateEntity(true)
            motionView.invalidate()
        }
        else {
            val toast = Toast.makeText(
                applicationContext, R.string.pe_error_empty_text, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.TOP, 0, 0)
            toast.show()
        }
    }

    /**
     * Returns null when motionView is not yet assigned, when nothing is selected, or when the
     * selection is not a TextEntity.
     */
    fun getSelectedTextEntity(): TextEntity? {
        var textEntity: TextEntity? = null

        // The isInitialized check keeps calls made before onCreate's assignment from throwing on
        // the lateinit field.
        if (::motionView.isInitialized) {
            if (motionView.selectedEntity is TextEntity) {
                textEntity = motionView.selectedEntity as TextEntity
            }
        }
        return textEntity
    }

    /**
     * Opens any app that can supply image content; the result returns to onActivityResult under
     * code 102.
     */
    fun launchImagePicker() {
        val photoPickerIntent = Intent(Intent.ACTION_GET_CONTENT)
        photoPickerIntent.type = "image/*"
        startActivityForResult(photoPickerIntent, 102)
    }

    /**
     * Resets the seek bars before the adapter is dropped; with filterAdapter null, a thumbnail
     * worker still running ends by skipping its refresh.
     */
    fun hideFilterPanel() {
        resetFilterSeekBars()
        filterAdapter = null
        filterRecyclerView.adapter = null
        mainLayout.visibility = View.VISIBLE
        filterLayout.visibility = View.GONE
    }

    /**
     * Restores the neutral values and seek bar positions; the listeners are detached while
     * progress is set, so the resets don't run onProgressChanged previews or need editedBitmap.
     */
    fun resetFilterSeekBars() {
        brightness = 0
        saturation = 1f
        contrast = 1f
        saturationSeekBar.setOnSeekBarChangeListener(null)
        contrastSeekBar.setOnSeekBarChangeListener(null)
        brightnessSeekBar.setOnSeekBarChangeListener(null)
        // These positions map back through seekBarListener to brightness 0, contrast 1.0 and
        // saturation 1.0, matching the fields above.
        brightnessSeekBar.progress = 100
        contrastSeekBar.progress = 0
        saturationSeekBar.progress = 10
        saturationSeekBar.setOnSeekBarChangeListener(seekBarListener)
        contrastSeekBar.setOnSeekBarChangeListener(seekBarListener)
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener)
    }

    /**
     * Only calls through to the base class.
     */
    override fun onStop() {
        super.onStop()
    }

    /**
     * Adds one tab whose tag and indicator are both the title; content is the id of a view already
     * in the TabHost layout.
     */
    fun addTab(title: String, content: Int) {
        val spec = tabHost.newTabSpec(title)
        spec.setContent(content)
        spec.setIndicator(title)
        tabHost.addTab(spec)
    }
}
