/*
 * Runs the editing screen for a two-photo frame: a frame image, found as a packaged drawable, a
 * saved file or a Firebase storage download, sits over two ImageViews whose size, position and
 * rotation come from a FrameModal. imgViewType picks the side that gallery picks, effects,
 * rotation, zoom, flip and alpha act on. Menu positions reach getCurrentPosition, and most actions
 * open the bottom sheet, which okBottomSheet commits and cancelBottomSheet rolls back from the
 * _last and _dupli bitmap copies taken when the panel opened. Touches on the MotionView come
 * through entityClicked: they either move a side once its movable flag is set, or open the picker
 * on a short tap. Billing callbacks decide whether the banner, the interstitial and the remove-ads
 * item stay, and saving draws the StickerView to a PNG and opens SavePhotoActivity.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.FirebaseApp
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.SavePhotoActivityFolder.SavePhotoActivity
import com.talneto.dualphotoframes.Utils.BitmapUtil
import com.talneto.dualphotoframes.Utils.Config
import com.talneto.dualphotoframes.Utils.FileUtils
import com.talneto.dualphotoframes.Utils.Utils
import com.talneto.dualphotoframes.Utils.UtilsCal
import com.talneto.dualphotoframes.motionview.MotionView
import com.talneto.dualphotoframes.motionview.ScaleEntity
import com.talneto.dualphotoframes.motionview.entity.ImageEntity
import com.talneto.dualphotoframes.motionview.modalclass.Layer
import com.xiaopo.flying.sticker.BitmapStickerIcon
import com.xiaopo.flying.sticker.DeleteIconEvent
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.FlipHorizontallyEvent
import com.xiaopo.flying.sticker.Sticker
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import com.xiaopo.flying.sticker.ZoomIconEvent
import com.zomato.photofilters.FilterPack
import com.zomato.photofilters.imageprocessors.Filter
import com.zomato.photofilters.utils.ThumbnailItem
import com.zomato.photofilters.utils.ThumbnailsManager
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar
import org.json.JSONObject

/**
 * Edits a left and a right image placed inside a frame. It supports gallery picking, flipping,
 * filter effects, frames and stickers, and each edit applies to the side chosen by imgViewType.
 *
 * Photo editing screen that places stickers on a StickerView and also handles effects, frames,
 * scaling and billing callbacks.
 *
 * Two-photo frame editor. The billing callbacks decide whether the banner, the interstitial and
 * the "remove ads" menu item stay in use.
 *
 * One activity holds two framed photos, the stickers and the billing callbacks.
 */
class EditPhotoActivity : AppCompatActivity(), OnClickMainItems, OnClickEffect, OnClickFrame,
    ScaleEntity,
    MotionView.CheckIfEntityClicked,
    OnClickStickers,
    BillingProcessor.IBillingHandler {
    /**
     * Log tag used by the sticker listener callbacks in onCreate.
     */
    var TAG: String = EditPhotoActivity.javaClass.name

    /**
     * Companion state is shared by every instance of the screen, so startClickTime is one timer
     * for both sides. mode and its NONE, DRAG and ZOOM values are visible across the package.
     */
    companion object {
         var mode: Int = NONE
        internal const val NONE = 0
        internal const val DRAG = 1
        internal const val ZOOM = 2
        /**
         * Tap threshold in milliseconds for entityClicked. With a down at 1000 ms, an up at 1150
         * ms gives 150, which is below 200, so the picker opens; an up at 1250 ms gives 250 and
         * nothing happens.
         */
        private var MAX_CLICK_DURATION = 200
        private var startClickTime: Long = 0
        private const val SELECT_FILE = 1112
    }
    var dLeft=0.0f
    var dRight=0.0f


    /**
     * Built in onCreate and built again in onResume; the activity itself is the handler for its
     * billing callbacks. onDestroy releases it.
     */
    lateinit var billingProcessor: BillingProcessor
    lateinit var editor: SharedPreferences.Editor
    lateinit var sharedpreferences: SharedPreferences
    
    private var buildVer: Boolean = false

    /**
     * For each side, the plain field (imageLeftBitMap, imageRightBitmap) is the working bitmap.
     * The _f field is the one that rotate, flip and filters read from and write back to.
     */
    var imageRightBitmap: Bitmap? = null
    var imageLeftBitMap_f: Bitmap? = null
    /**
     * Restore points for the effects panel. setEffectsOnImage sets them, cancelBottomSheet puts
     * them back onto _f and the working bitmap, okBottomSheet moves them forward to the current
     * bitmaps, and the rotate-left action updates them too.
     */
    var imageLeftBitMap_effect_dupli: Bitmap? = null
    /**
     * Unfiltered source captured when the effects panel opens. Each filter is run on a fresh
     * scaled copy of it, so picking filters one after another replaces the previous effect instead
     * of stacking on it.
     */
    var imageLeftBitMap_effect_dupli_default: Bitmap? = null
    var imageRightBitmap_effect_dupli: Bitmap? = null
    var imageRightBitMap_effect_dupli_default: Bitmap? = null
    var imageRightBitmap_f: Bitmap? = null
    var imageLeftBitMap: Bitmap? = null
    /**
     * Mutable copies of _f taken when the frames panel opens. setFrame copies them back into the
     * working bitmaps. onActivityResult also stores the current right bitmap here before a new
     * pick.
     */
    var imageRightBitMap_last: Bitmap? = null
    var imageLeftBitMap_last: Bitmap? = null
    /**
     * Rebuilt every time the frames panel opens, over a copy of frameModalArray.
     */
    private lateinit var frameAdapter: FrameAdapter

    private lateinit var mainItemsAdapter: MainItemsAdapter


    var uriLeft: Uri? = null
    var uriRight: Uri? = null
    @BindView(R.id.btn_save)
    lateinit var btnSave: TextView

    @BindView(R.id.txt_title)
    lateinit var txtTitle: TextView
    /**
     * Set to "save" when saving goes through the closed interstitial or happens while offline.
     * onResume clears it and loads a fresh interstitial.
     */
    private var visitfrom: String = ""

    @BindView(R.id.img_frame)
    lateinit var imgFrame: ImageView
    @BindView(R.id.imgMore)
    lateinit var imgMore: ImageView

    // These matrices will be used to scale points of the image
    var matrixLeft: Matrix = Matrix()
    var savedMatrixLeft: Matrix = Matrix()
    val startLeft = PointF()
    val midLeft = PointF()
    var oldDistLeft = 1f

    /**
     * Mirror of the left set for the right photo. swapImages exchanges matrixRight and
     * savedMatrixRight with the left ones, while the start, mid and oldDist values stay with their
     * own side.
     */
    var matrixRight: Matrix = Matrix()
    var savedMatrixRight: Matrix = Matrix()
    val startRight = PointF()
    val midRight = PointF()
    var oldDistRight = 1f

    /**
     * Resource decoded and scaled to 640x640 as the preview image for every effect thumbnail, so
     * the thumbnails show this fixed picture and not the user's photo.
     */
    private var drawable: Int = R.drawable.dog
    @BindView(R.id.mContentRootView)
    lateinit var mContentRootView: StickerView
    @BindView(R.id.rv_main_items)
    lateinit var rvMainItems: RecyclerView

    @BindView(R.id.rv_sub_items)
    lateinit var rvSubItems: RecyclerView

    @BindView(R.id.bottom_sheet)
    lateinit var layoutBottomSheet: RelativeLayout


    /**
     * Parallel to mainCatItemName. The index of each entry is the position that getCurrentPosition
     * maps to an action, so reordering one array changes what a menu button does. Both arrays need
     * the same length because addMainRecyclerViewData indexes the names by this array's indices.
     */
    private var mainCatArray = intArrayOf(
        R.drawable.icon_effect, R.drawable.icon_frame, R.drawable.icon_zoom_in,
        R.drawable.icon_zoom_out,
        R.drawable.icon_rotate_left, R.drawable.icon_rotate_right, R.drawable.icon_brightness,
        R.drawable.icon_stickers, R.drawable.icon_flip, R.drawable.baseline_swap,
        R.drawable.icon_text,
        R.drawable.icon_gallery
    )
    /**
     * Labels for the twelve menu icons, in the same order as mainCatArray.
     */
    private var mainCatItemName = arrayOf(
        "Effects",
        "Frames",
        "Zoom In",
        "Zoom Out",
        "Rotate Left",
        "Rotate Right",
        "Brightness",
        "Stickers",
        "Flip",
        "Swap",
        "Text",
        "Gallery"
    )
    /**
     * SharedPreferences file name. initView reads its "framearrydata" key as a JSON list of
     * FrameModal.
     */
    private val MyPREFERENCES: String = "CouplePic"
    private var thumbItemArray: List<out ThumbnailItem>? = null
    /**
     * Created empty in initView before addStickersData runs, and handed to a new StickerAdapter
     * each time the stickers panel opens.
     */
    lateinit var stickerModalArray: ArrayList<StickerModal>
    lateinit var frameModalArray: ArrayList<FrameModal>
    // The database listeners this screen added, by node; onDestroy removes them.
    internal val valueEventListeners = CopyOnWriteArrayList<Pair<String, ValueEventListener>>()
    private lateinit var stickerAdapter: StickerAdapter
    /**
     * Built once in onCreate, then applied again to the StickerView after each add, click and
     * touch, so every sticker shows delete, zoom and flip handles.
     */
    private var deleteIcon: BitmapStickerIcon? = null
    private var zoomIcon: BitmapStickerIcon? = null
    private var flipIcon: BitmapStickerIcon? = null

    /**
     * Pixel height of the status bar; stays 0 when the platform dimension cannot be found.
     */
    var statusBarHeight: Int? = 0

    private var popupMenu: PopupMenu? = null
    /**
     * Angles for the rotate actions. Each call sets its angle back to 0 before stepping it by 90
     * degrees.
     */
    private var rotateLeft: Float = 0F
    private var rotateRight: Float = 0F

    /**
     * Alpha of the selected photo when the alpha panel opened; cancel puts it back on that photo.
     */
    private var lastbrightnessprogress: Int = 0
    /**
     * Counts of motion-view entities and sticker-view stickers added since the panel opened.
     * Cancel removes that many from the end, and OK sets both counts to 0 so later cancels keep
     * accepted stickers. numberOfStickerView goes up in onclickStickers and down in
     * onStickerDeleted.
     */
    private var numberOfSticker: Int = 0
    private var numberOfStickerView: Int = 0
    /**
     * Last tapped position in the effects or frames list, shared by both lists. It is compared
     * with the new position to decide which way to scroll.
     */
    var lastPos = 0
    /**
     * Item counts of the current effects and frames lists, used as the bound for the scroll step.
     */
    var sizeofEffect = 0
    var sizeofFrame = 0


    /**
     * Placeholder decoded in initView. Both sides start from it until a photo is picked, and
     * onDestroy recycles it.
     */
    private var icon: Bitmap? = null


    lateinit var mDatabase: DatabaseReference

    lateinit var storage: FirebaseStorage
    lateinit var storageRef: StorageReference
    /**
     * Frame currently applied. The first tap on a photo's bounds logs its coordinates.
     */
    var frameSelectedModal: FrameModal = FrameModal()
    /**
     * Snapshot of frameSelectedModal taken when the frames panel opens, so cancel can restore that
     * frame.
     */
    private var previousFrameModal: FrameModal = FrameModal()
    /**
     * Used only by scalePos to debounce scaling; the runnable clears isUpdatebyscale.
     */
    private var handler: Handler = Handler()
    private var runnable: Runnable = Runnable { Log.e("scalePos", "scalePos: ");isUpdatebyscale = false }
    /**
     * Side that owns the current gesture: 'b' lets either photo react, while 'l' or 'r' make
     * entityClicked ignore the other photo until touchrelease resets it.
     */
    private var movableImg: Char = 'b'
    var saveScaleLeft = 1f
    var saveScaleRight = 1f
    private var isUpdatebyscale = false
    var newRotLeft = 0f
    var newRotRight = 0f
    /**
     * Names the open panel ("effect", "frames", "bright" or "sticker") for cancelBottomSheet. It
     * starts null, which matches none of the branches.
     */
    private var selectedAction: String? = null
    @BindView(R.id.seekbarbrightness_edit)
    lateinit var seekbarbrightnessEdit: DiscreteSeekBar

    @BindView(com.talneto.dualphotoframes.R.id.img_delete)
    lateinit var imgDelete: ImageView
    /**
     * File name for the next capture; getmImagename renews it before each save.
     */
    private var mImagename: String? = null
    /**
     * Result list from the last image-picker return; only its first entry is used.
     */
    var images: ArrayList<Image> = arrayListOf()
    /**
     * Gets one DrawableSticker per sticker added through onclickStickers;
     * deleteStickerViewRecursion indexes into it from the end.
     */
    private var stickerViewList: ArrayList<DrawableSticker> = arrayListOf()
    private var framePathFromPreviousScreen: String = ""
    /**
     * Counts frame selections for the ad cadence in getFramePosition; showInterstialAd sets it
     * back to 0.
     */
    var numofclickonframe = 0

    /**
     * Holds the product id once getListPurchased finds it in the purchase list.
     */
    private var interstialAdsTag = ""
    private lateinit var mInterstitialAd: InterstitialAd
    private var isInterstitialAdsForFrameClick = false

    /**
     * Views looked up on first use, so they must not be read before setContentView in onCreate.
     */
    internal val motionView: MotionView by lazy {
        findViewById<MotionView>(R.id.motionView)
    }

    val imgLeft: ImageView by lazy {
        findViewById<ImageView>(R.id.img_left)
    }
    private val parent_root: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.parent_root)
    }

    val imgRight: ImageView by lazy {
        findViewById<ImageView>(R.id.img_right)
    }

    /**
     * Snapshot of the selected photo view drawn after each zoom step, in RGB_565 with no alpha;
     * onDestroy recycles it.
     */
    internal var moveBitmapBase: Bitmap? = null

    var lastEventLeft: FloatArray? = null
    var lastEventRight: FloatArray? = null

    /**
     * When non-empty, the next getListPurchased call (200 ms after onResume) starts the purchase
     * flow for Utils.inAppProductId and then clears it.
     */
    var fromRemoveAds:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_photo)
        // Binding must follow setContentView so the @BindView fields find their views; reading any
        // of those lateinit fields earlier throws.
        ButterKnife.bind(this)
        //Firebase Init
        FirebaseApp.initializeApp(this)
        statusBarHeight = getStatusBarHeight()
        storage = FirebaseStorage.getInstance()

        // Intent received with the selected frame
        if (intent.hasExtra("frame")) {
            // Only read when the "frame" extra is present; otherwise frameSelectedModal stays
            // an empty FrameModal. A value of another type fails the cast.
            frameSelectedModal = intent.extras.getSerializable("frame") as FrameModal
        }

        // Created before initView because initView may call showDialog when it must fetch frames,
        // and showDialog reads this lateinit field.
        dialog = UtilsCal.initProgressDialog(this)

        initView()

        // The activity is its own billing handler, so onBillingInitialized and onProductPurchased
        // decide whether the ads and the remove-ads item stay.
        billingProcessor = BillingProcessor(this, Utils.inAppLicenceKey, this)
        billingProcessor.initialize()
        imgMore.visibility = View.VISIBLE

        // Menu anchored to the more icon. It is kept in a field because the billing callbacks hide
        // its removeAds item.
        popupMenu = PopupMenu(this, imgMore, Gravity.START)
        popupMenu!!.inflate(R.menu.more_tab_menu)
        // Menu picks are handled by EditPhotoActivityOnCreateClosure (remove ads, rate, share and
        // more apps).
        popupMenu!!.setOnMenuItemClickListener(EditPhotoActivityOnCreateClosure(this))
        imgMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Reflection on the support PopupMenu's private helper. Any failure, such as a
                // missing field or method, is only logged, and the finally block still shows the
                // menu, then without icons.
                try {
                    try {
                        // force the popup menu to show its item icons
                        val field = PopupMenu::class.java.getDeclaredField("mPopup")
                        field.isAccessible = true
                        val menuPopupHelper = field.get(popupMenu)
                        val method = menuPopupHelper.javaClass.getDeclaredMethod("setForceShowIcon", Boolean::class.javaPrimitiveType)
                        method.invoke(menuPopupHelper, true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } finally {
                    popupMenu!!.show()
                }
            }
        })

        // initialize sticker icons
        val drawableDelete = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp)

        // Handle corners: delete at left-top, zoom at right-bottom, flip at right-top; each icon's
        // event decides what a drag on it does.
        deleteIcon = BitmapStickerIcon(drawableDelete, BitmapStickerIcon.LEFT_TOP)
        deleteIcon!!.iconEvent = DeleteIconEvent()

        val drawableZoom = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp)
        zoomIcon = BitmapStickerIcon(drawableZoom, BitmapStickerIcon.RIGHT_BOTOM)
        zoomIcon!!.iconEvent = ZoomIconEvent()

        val drawableFlip = ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp)
        flipIcon = BitmapStickerIcon(drawableFlip, BitmapStickerIcon.RIGHT_TOP)
        flipIcon!!.iconEvent = FlipHorizontallyEvent()

        mContentRootView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon))

        // enable the bounds for every sticker
        mContentRootView.setBorderAndIcons(true, true)

        mContentRootView.setBackgroundColor(Color.WHITE)
        // keep the sticker position unlocked
        mContentRootView.setLocked(false)

        // your can use this method to limit the sticker drawing area
        mContentRootView.setConstrained(true)

        // setting sticker operation listener
        mContentRootView.setOnStickerOperationListener(object : StickerView.OnStickerOperationListener {

            //When sticker added
            override fun onStickerAdded(sticker: Sticker) {
                Log.d(TAG, "onStickerAdded")
                mContentRootView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon))
                mContentRootView.setBorderAndIcons(true, true)
            }

            //When sticker clicked and selected
            override fun onStickerClicked(sticker: Sticker) {
                // A tapped TextSticker is turned red and passed back through replace so the view
                // redraws it; other sticker types only get their handles refreshed.
                if (sticker is TextSticker) {
                    sticker.setTextColor(Color.RED)
                    mContentRootView.replace(sticker)
                    mContentRootView.invalidate()
                }
                Log.d(TAG, "onStickerClicked")

                mContentRootView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon))
                mContentRootView.setBorderAndIcons(true, true)
            }

            //When sticker deleted
            override fun onStickerDeleted(sticker: Sticker) {
                Log.d(TAG, "onStickerDeleted")
                // Keeps the count that cancel uses in line when the user removes a sticker with
                // its delete handle.
                numberOfStickerView -= 1
            }

            //When sticker drag finished
            override fun onStickerDragFinished(sticker: Sticker) {
                Log.d(TAG, "onStickerDragFinished")
            }

            //When sticker touched down
            override fun onStickerTouchedDown(sticker: Sticker) {
                Log.d(TAG, "onStickerTouchedDown")
            }

            //When sticker zoom finished
            override fun onStickerZoomFinished(sticker: Sticker) {
                Log.d(TAG, "onStickerZoomFinished")
            }

            //When sticker flipped
            override fun onStickerFlipped(sticker: Sticker) {
                Log.d(TAG, "onStickerFlipped")
            }

            //When sticker double tapped
            override fun onStickerDoubleTapped(sticker: Sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click")
            }
        })

        // Returns false so the StickerView still handles the touch itself; this listener only
        // turns the borders and handles back on.
        mContentRootView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                println("Sticker Touch")
                mContentRootView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon))
                mContentRootView.setBorderAndIcons(true, true)
                return false
            }
        })
    }

    /**
     * Without the remove-ads purchase the banner is loaded; with it the banner is hidden and the
     * menu item is removed. The interstitial is checked separately at save time.
     */
    override fun onBillingInitialized() {
        println("inApp initialized  :: ")

        if (!billingProcessor.isPurchased(Utils.inAppProductId)) {
            loadAds()

        } else {
            findViewById<AdView>(R.id.adView).visibility = View.GONE
            popupMenu!!.menu.findItem(R.id.removeAds).isVisible = false

        }
    }

    /**
     * Hides the banner and the remove-ads item for whatever product is reported here.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        println("inApp productId  :: $productId")
        println("inApp details  :: $details")
        Toast.makeText(this, "in-app purchased", Toast.LENGTH_SHORT).show()
        findViewById<AdView>(R.id.adView).visibility = View.GONE
        popupMenu!!.menu.findItem(R.id.removeAds).isVisible = false
    }

    /**
     * Billing errors are only logged; the ad state stays as it was.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        println("inApp errorCode  :: $errorCode")
        println("inApp error  :: $error")

    }

    override fun onPurchaseHistoryRestored() {
        println("inApp history  :: ")
    }

    /**
     * Shares a plain-text invitation built from the app name and the store page for this package.
     * isAvailable is checked first, so a device with no share target gets a toast instead of an
     * exception.
     */
    internal fun shareApplicationWithoutImage() {

        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(
            Intent.EXTRA_TEXT, getString(R.string.app_name) + "  Install from this link   https://play.google.com/store/apps/details?id=" + packageName
        )

        sendIntent.type = "text/plain"

        if (isAvailable(sendIntent)) {
            startActivity(sendIntent)
        } else {
            Toast.makeText(this, "There is no app available for this task", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * True when at least one activity resolves the intent under MATCH_DEFAULT_ONLY.
     */
    private fun isAvailable(intent: Intent): Boolean {
        val packageManager = packageManager
        val list = packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        return list.size > 0
    }

    /**
     * The frame loads in initView apply the first listed frame only while this is true; it starts
     * false.
     */
    internal var firstTym: Boolean = false

    @SuppressLint("NewApi")
    private fun initView() {

        // The screen is fixed to portrait on every API level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }


        // Loaded early so it may be ready by the time the user saves.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.interstial_ads_unit_id)
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        txtTitle.text = getString(R.string.photo_frame)
        btnSave.text = getString(R.string.save)
        btnSave.visibility = View.VISIBLE

        motionView.setCheckIfEntityClicked(this)
        icon = BitmapFactory.decodeResource(
            this.resources,
            R.drawable.add_images
        )
        // Both sides start as the same placeholder object; setImageMatrix later replaces each with
        // its own resized copy.
        imageLeftBitMap = icon

        imageRightBitmap = icon



        mDatabase = FirebaseDatabase.getInstance().reference
        layoutBottomSheet.visibility = View.GONE
        imgDelete.visibility = View.GONE

        val calendar = Calendar.getInstance()

        mImagename = "image" + calendar.timeInMillis + ".png"
        buildVer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

        addMainRecyclerViewData()
        stickerModalArray = ArrayList()
        frameModalArray = ArrayList()

        // The sub-item list is horizontal; its adapter changes with each panel (effects, frames,
        // stickers).
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        layoutManager.scrollToPositionWithOffset(2, 20)
        rvSubItems.layoutManager = layoutManager


        addStickersData()

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)

        val gson = Gson()
        val SavedFramestring = sharedpreferences.getString("framearrydata", "")
        val type = object : TypeToken<ArrayList<FrameModal>>() {

        }.type

        // A cached frame list wins. Without one, a connected device shows the progress dialog and
        // fetches; an offline device parses the "Frames" array of Config.FramesObj. A
        // JsonSyntaxException is only logged, which leaves the list empty.
        if (SavedFramestring != null && type != null && !TextUtils.isEmpty(SavedFramestring)) {
            frameModalArray = gson.fromJson<ArrayList<FrameModal>>(SavedFramestring, type)
            if (firstTym) {
                firstTym = false
                if (frameModalArray.size > 0) {
                    getFramePosition(0, frameModalArray[0])
                }
            }
        } else {
            if (UtilsCal.CheckInternetConectivityandShowToast(this)) {
                showDialog()
                getFramesData()
            } else {

                try {
                    frameModalArray = gson.fromJson<ArrayList<FrameModal>>(JSONObject(Config.FramesObj).getString("Frames"), type)
                    if (firstTym) {
                        firstTym = false
                        if (frameModalArray.size >0) {
                            getFramePosition(0, frameModalArray[0])
                        }
                    }

                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }


            }
        }
        // Runs on every path, after whichever branch above ran.
        getFramesData()


        // frameSelectedModal is non-null by type, so this applies the frame passed in the intent,
        // or an empty FrameModal when none was passed, as position 0.
        if (frameSelectedModal != null) {
            getFramePosition(0, frameSelectedModal!!)

        }
        imgFrame.visibility = View.VISIBLE

        // Replaces frameSelectedModal with a built-in default frame and resizes both placeholders
        // to it.
        setImageMatrix()
        motionView!!.setScalEntity(this)


        setBrightnessOfImage()
        val height: Int
        val width = UtilsCal.getWidthOfScreen(this)

        val deviceWidth: Double = width.toDouble()

        // Photo area keeps a 6:5 width to height ratio
        height = (deviceWidth / 6 * 5).toInt()
       // For a 1080 px wide screen the height is 1080 / 6 * 5 = 900 px. Both photo views start at
       // full width, and the root, the frame and the motion view all take this height.
       imgLeft.layoutParams.width = width
        imgLeft.layoutParams.height = height
        imgLeft.requestLayout()
        parent_root.getLayoutParams().height = height
        parent_root.requestLayout()
        imgRight.layoutParams.width = width
        imgRight.layoutParams.height = height
        imgRight.requestLayout()

        imgFrame.layoutParams.height = height
        imgFrame.requestLayout()
        motionView.layoutParams.height = height
        motionView.requestLayout()


        // Both photo views start invisible.
        imgRight.visibility = View.INVISIBLE
        imgLeft.visibility = View.INVISIBLE


        // Only the close event acts: after the user dismisses the interstitial shown by btnSave,
        // the save goes ahead. Load failures do nothing, so btnSave reloads the ad itself when it
        // is not ready.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdFailedToLoad(errorCode: Int) {
            }

            override fun onAdOpened() {
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdClosed() {
                visitfrom = "save"
                showDialog()
                generateBitmap()

            }
        }

    }

    /**
     * Reads the platform's status_bar_height dimension; 0 when the identifier is not found.
     */
    private fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Saving needs photos on both sides. Online without the purchase: a loaded ad is shown and
     * saving waits for onAdClosed, while an ad that is not loaded is requested again and the save
     * runs now. Online with the purchase, the save runs at once. Offline, the save runs at once
     * and visitfrom is set so onResume reloads the ad.
     */
    @OnClick(R.id.btn_save)
    fun btnSave() {

        if (movableLeft && movableRight) {


            if (UtilsCal.CheckInternetConectivityandShowToast(this)) {

                if (!billingProcessor.isPurchased(Utils.inAppProductId)) {
                    if (mInterstitialAd.isLoaded) {

                        mInterstitialAd.show()
                    } else {
                        //not load ads then have to direct save image
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                        showDialog()
                        generateBitmap()

                    }
                } else {
                    showDialog()
                    generateBitmap()

                }


            } else {
                visitfrom = "save"
                showDialog()
                generateBitmap()
            }
        } else {
            Toast.makeText(this, "Select Images First", Toast.LENGTH_LONG).show()

        }

    }


    override fun onResume() {
        super.onResume()

        // generateBitmap disables the button during a save; returning to this screen enables it
        // again.
        btnSave.isEnabled = true

        if (visitfrom != "") {
            visitfrom = ""
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }


        billingProcessor = BillingProcessor(this, Utils.inAppLicenceKey, this)

        // Purchases are checked 200 ms after resume on a fresh handler; any exception inside is
        // logged.
        Handler().postDelayed({
            getListPurchased()

        }, 200)


    }


    /**
     * Starts a pending remove-ads purchase if one was requested, then scans the purchased list. A
     * match hides the banner and the remove-ads item.
     */
    private fun getListPurchased() {
        try {
            if (fromRemoveAds.isNotEmpty()) {
                billingProcessor.purchase(this, Utils.inAppProductId)
                fromRemoveAds = ""
            }

            val listPurchased = Utils.sListPurchasedProduct(this, this)
            if (listPurchased != null && listPurchased.size > 0) {
                for (i in listPurchased.indices) {
                    println("listPurchased  :: " + listPurchased[i])
                    if (listPurchased[i] == Utils.inAppProductId) {
                        interstialAdsTag = listPurchased[i]
                        //code for remove banner and interstial ads
                        mAdView.visibility = View.GONE
                        popupMenu!!.menu.findItem(R.id.removeAds).isVisible = false

                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Side that effects, rotation, zoom, flip, alpha and gallery picks act on: 'l' or 'r'. The
     * setter only stores the value.
     */
    var imgViewType: Char = 'l'
    set(value) {
        field = value
    }

    @BindView(R.id.adView)
    lateinit var mAdView: AdView

    /**
     * The delete button shows only when the reported count is exactly 1; 0, 2 or more hide it.
     */
    override fun checkEntityCount(entityCount: Int) {
        if (entityCount == 1) {

            imgDelete.visibility = View.VISIBLE
        } else {
            imgDelete.visibility = View.GONE
        }
    }

    @OnClick(R.id.img_delete)
    fun deleteSeleteEntity() {

        // Deletes whatever entity the motion view reports as selected.
        motionView.deletedSelectedEntity(motionView.getSelectedEntity())
    }

    @OnClick(R.id.txt_cancel)
    fun cancelBottomSheet() {

        // Rolls back the effect on the selected side by putting its restore point back into _f and
        // the working bitmap. A side with no photo is left alone.
        if (selectedAction.equals("effect")) {

            selectedAction = ""


            when (this.imgViewType) {
                'l' -> {
                    if (movableLeft) {
                        imageLeftBitMap_f = imageLeftBitMap_effect_dupli
                        imageLeftBitMap = imageLeftBitMap_f
                        imgLeft.setImageBitmap(this@EditPhotoActivity.imageLeftBitMap)
                    }
                }
                'r' -> {
                    if (movableRight) {
                        imageRightBitmap_f = imageRightBitmap_effect_dupli
                        imageRightBitmap = imageRightBitmap_f
                        imgRight.setImageBitmap(this@EditPhotoActivity.imageRightBitmap)

                    }


                }

            }

        } else if (selectedAction.equals("frames")) {

            selectedAction = ""
            // An empty frameImage or "0" means no frame is chosen. The else branch falls back to
            // the third entry of frameModalArray, or keeps previousFrameModal when the list has 2 or
            // fewer entries.
            if (previousFrameModal.frameImage != "" && previousFrameModal.frameImage != "0") {
                val url = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/" + previousFrameModal.frameImage + "?alt=media"
                // A frame name with no drawable resource (getImagesBitmap returns 0) is fetched
                // through Glide from storage; otherwise the packaged drawable is loaded.
                if (getImagesBitmap(previousFrameModal.frameImage) == 0) {
                    Glide.with(applicationContext).load(url).apply(
                        RequestOptions()
                            .centerCrop()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH)
                    ).listener(MyImageRequestListener(EditPhotoActivityCancelBottomSheetClosure())).into(imgFrame)
                } else {
                    Glide.with(applicationContext).load(
                        getDrawableFromInternal(previousFrameModal.frameImage)
                    ).into(imgFrame)
                }
                frameSelectedModal = previousFrameModal
                // Slot sizes are converted from frame units to pixels by UtilsCal. runOnUiThread
                // runs at once here, since this is a click handler.
                this@EditPhotoActivity.runOnUiThread(Runnable {
                    imgLeft.layoutParams.width = UtilsCal.getCalculatedValueWidth(
                        previousFrameModal.leftWidth,
                        this@EditPhotoActivity
                    ).toInt()
                    imgLeft.layoutParams.height = UtilsCal.getCalculatedValueHeight(
                        previousFrameModal.leftHeight,
                        this@EditPhotoActivity
                    ).toInt()

                    imgLeft.requestLayout()

                    imgRight.layoutParams.width = UtilsCal.getCalculatedValueWidth(
                        previousFrameModal.rightWidth,
                        this@EditPhotoActivity
                    ).toInt()


                    imgRight.layoutParams.height = UtilsCal.getCalculatedValueHeight(
                        previousFrameModal.rightHeight,
                        this@EditPhotoActivity
                    ).toInt()
                    imgRight.requestLayout()
                })

                // Any comesFrom other than "ActivityResult" makes setFrame reposition both sides.
                setFrame(previousFrameModal, "frame")
            } else {

                // Applies to the empty-frame case: when the list has three or more entries, the
                // third one becomes the fallback.
                if (frameModalArray.size > 2) {
                    previousFrameModal = frameModalArray.get(2)
                }

                val url =
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/" + previousFrameModal.frameImage + "?alt=media"

                if (getImagesBitmap(previousFrameModal.frameImage) == 0) {
                    Glide.with(applicationContext).load(url).apply(
                        RequestOptions()
                            .centerCrop()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH)
                    ).listener(MyImageRequestListener(EditPhotoActivityCancelBottomSheetClosure3())).into(imgFrame)
                } else {
                    Glide.with(applicationContext).load(
                        getDrawableFromInternal(previousFrameModal.frameImage)
                    ).into(imgFrame)

                }
                frameSelectedModal = previousFrameModal
                this@EditPhotoActivity.runOnUiThread(Runnable {
                    imgLeft.layoutParams.width = UtilsCal.getCalculatedValueWidth(
                        previousFrameModal.leftWidth,
                        this@EditPhotoActivity
                    ).toInt()


                    imgLeft.layoutParams.height = UtilsCal.getCalculatedValueHeight(
                        previousFrameModal.leftHeight,
                        this@EditPhotoActivity
                    ).toInt()
                    imgLeft.requestLayout()

                    imgRight.layoutParams.width = UtilsCal.getCalculatedValueWidth(
                        previousFrameModal.rightWidth,
                        this@EditPhotoActivity
                    ).toInt()


                    imgRight.layoutParams.height = UtilsCal.getCalculatedValueHeight(
                        previousFrameModal.rightHeight,
                        this@EditPhotoActivity
                    ).toInt()
                    imgRight.requestLayout()
                })

                setFrame(previousFrameModal, "frame")
            }
            // A frame that was downloaded before is shown from its local copy, as getFramePosition does.
            val localFrame = File(UtilsCal.getFilePathofFrames(this), previousFrameModal.frameImage)
            if (getImagesBitmap(previousFrameModal.frameImage) == 0 && localFrame.isFile) {
                Glide.with(applicationContext).load(localFrame).into(imgFrame)
            }

        } else if (selectedAction.equals("bright")) {

            when (this.imgViewType) {
                'l' -> {
                    if (movableLeft) {

                        imgLeft.setImageAlpha(lastbrightnessprogress)
                    }
                }
                'r' -> {
                    if (movableRight) {


                        imgRight.setImageAlpha(lastbrightnessprogress)

                    }


                }

            }
        } else if (selectedAction.equals("sticker")) {
            // Removes the motion-view entities added since the sticker panel opened.
            if (numberOfSticker > 0) {
                selectedAction = ""
                deleteEntityRecursion()
            } else {
                numberOfSticker = 0
            }

        }

        // Whatever branch ran, the panel closes and the main menu comes back.
        rvMainItems.visibility = View.VISIBLE
        layoutBottomSheet.visibility = View.GONE
    }

    // Removes the last numberOfSticker entities from the motion view, one per call.
    private fun deleteEntityRecursion() {
        var entities = motionView.getEntities()
        if (numberOfSticker != 0) {
            if (!entities.isEmpty()) {
                // Index size - numberOfSticker walks the trailing entities in order. With 5
                // entities and a count of 2 it removes index 3, then the recursion reads the list
                // again with a count of 1.
                motionView.deletedSelectedEntity(entities.get(entities.size - numberOfSticker))
                numberOfSticker--
                deleteEntityRecursion()
            }
        } else {
            numberOfSticker = 0
        }

    }

    // Removes the last numberOfStickerView stickers of stickerViewList from the sticker view, one per call.
    private fun deleteStickerViewRecursion() {
        if (numberOfStickerView != 0) {
            if (!stickerViewList.isEmpty()) {

                // stickerViewList itself is not shortened, so with 5 entries and a count of 2 the
                // calls use index 3 and then index 4.
                mContentRootView.replace(stickerViewList.get(stickerViewList.size - numberOfStickerView))
                mContentRootView.remove(stickerViewList.get(stickerViewList.size - numberOfStickerView))
                numberOfStickerView--
                deleteStickerViewRecursion()

            }
        }
    }

    @OnClick(R.id.txt_ok)
    fun okBottomSheet() {

        imageLeftBitMap_effect_dupli = imageLeftBitMap
        imageRightBitmap_effect_dupli = imageRightBitmap

        rvMainItems.visibility = View.VISIBLE
        layoutBottomSheet.visibility = View.GONE
        if (selectedAction.equals("sticker")) {
            numberOfSticker = 0
            numberOfStickerView = 0
        }
    }

    /**
     * Builds "image" + current epoch milliseconds + ".png" and stores it, so each capture gets a
     * new name. Two calls in the same millisecond give the same name.
     */
    private fun getmImagename(): String? {

        val calendar: Calendar = Calendar.getInstance()
        mImagename = "image" + calendar.timeInMillis + ".png"
        return mImagename


    }

    private fun getFramesData() {
        // The frame list is loaded by EditPhotoActivityGetFramesDataClosure, which works through
        // this activity's internal members.
        EditPhotoActivityGetFramesDataClosure(this).start()
    }

    private fun addStickersData() {
        EditPhotoActivityAddStickersDataClosure(this).start()

    }

    // The drawable resource name is the image name without its extension.
    internal fun getImagesBitmap(image: String): Int {
        val mDrawableName = image
        var mRemovedDot: String = ""

        if (mDrawableName.contains(".")) {


            val dotPos = mDrawableName.indexOf(".")
            mRemovedDot = mDrawableName.substring(0, dotPos)
            return resources.getIdentifier(mRemovedDot, "drawable", packageName)
        } else {
            return resources.getIdentifier(mDrawableName, "drawable", packageName)
        }
    }

    /**
     * Uses the same name rule as getImagesBitmap. An id of 0 makes getDrawable throw
     * Resources.NotFoundException, so callers use this only after getImagesBitmap returned
     * non-zero.
     */
    internal fun getDrawableFromInternal(image: String): Drawable {
        val mDrawableName = image
        var mRemovedDot: String = mDrawableName
        if (mDrawableName.contains(".")) {
            val dotPos = mDrawableName.indexOf(".")
            mRemovedDot = mDrawableName.substring(0, dotPos)
        }
        return resources.getDrawable(
            resources.getIdentifier(
                mRemovedDot,
                "drawable",
                packageName
            )
        )
    }

    /**
     * The fetch and its result handling live in EditPhotoActivityGetBitmapFromFirebaseClosure.
     */
    internal fun getBitmapFromFirebase(src: String) {
        EditPhotoActivityGetBitmapFromFirebaseClosure(this, src).start()
    }


    /**
     * The seekbar controls image alpha from 0 to 255, despite the brightness name.
     */
    private fun setBrightnessOfImage() {

        // Set before the listener is attached, so the starting 255 (fully opaque) does not fire a
        // change or a toast.
        seekbarbrightnessEdit.progress = 255

        seekbarbrightnessEdit.setOnProgressChangeListener(object :
            DiscreteSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {

                // Each change applies to the selected side only. On a side without a photo, every
                // progress step shows the toast again.
                when (this@EditPhotoActivity.imgViewType) {
                    'l' -> {
                        if (movableLeft) {
                            imgLeft.setImageAlpha(value)
                        } else {
                            Toast.makeText(
                                this@EditPhotoActivity,
                                "Add Image First",
                                Toast.LENGTH_LONG
                            ).show()
                        }

                    }
                    'r' -> {
                        if (movableRight) {
                            imgRight.setImageAlpha(value)
                        } else {
                            Toast.makeText(
                                this@EditPhotoActivity,
                                "Add Image First",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                }

            }

            override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {
            }


        })


    }

    /**
     * Loads the banner; onBillingInitialized calls this only without the remove-ads purchase.
     */
    private fun loadAds() {


        val adRequest = AdRequest.Builder()
            .build()
        mAdView.loadAd(adRequest)
    }

    /**
     * Read only for the debug print in entityClicked.
     */
    private fun getSecondImageX(): Float {
        return imgRight.getX()

    }

    /**
     * After 200 ms movableImg goes back to 'b'; until then, touches on the other photo are still
     * ignored.
     */
    override fun touchrelease() {
        Handler().postDelayed(Runnable {
            movableImg = 'b'
            Log.e("Test", "touchrelease: " + movableImg)
        }, 200)

    }
    /**
     * Hit-tests the event against the left photo's layout bounds first, then the right's, so the
     * left wins where they overlap. A placed photo takes the gesture for moving and scaling; an
     * empty slot opens the picker on a tap shorter than MAX_CLICK_DURATION.
     */
    override fun entityClicked(view: View?, event: MotionEvent?) {

        println("event!!.x  :::  " + event!!.x)
        println("event!!.y  :::  " + event.y)
        println("getSecondImageX()  :::  " + getSecondImageX())

        if (((event.x >= imgLeft.left) && (event.y >= imgLeft.top))
                &&
                ((event.x <= imgLeft.right) && (event.y <= imgLeft.bottom))) {

            Log.e("CheckThreading", " entityClickedOutSide    LEFT  " + movableImg + "  id     " + Thread.currentThread().id + "  name  " + Thread.currentThread().name + "  ")

            // movableImg starts as 'b', so either image reacts to touches until one of them sets it
            // to 'l' or 'r'.
            if (movableImg.equals('b') || movableImg.equals('l')) {
                if (movableLeft) {

                    imgViewType = 'l'
                    movableImg = 'l'
                    setImageLeft(event)

                } else {

                    // ACTION_MASK strips the pointer index, so a second finger lifting also counts
                    // as an up.
                    val action = event.action and MotionEvent.ACTION_MASK
                    when (action) {
                        MotionEvent.ACTION_DOWN -> // When the action is pressed down start the timer.
                            startClickTime = Calendar.getInstance().timeInMillis
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                            val clickDuration = Calendar.getInstance().timeInMillis - startClickTime
                            if (clickDuration < MAX_CLICK_DURATION) {
                                // frameSelectedModal starts as an empty FrameModal, so these print
                                // empty values until a frame is chosen.
                                println("frameSelectedModal.leftX  :::  " + frameSelectedModal!!.leftX)
                                println("frameSelectedModal.leftY  :::  " + frameSelectedModal!!.leftY)

                                val x1: Int = imgLeft.left
                                val y1: Int = imgLeft.top
                                val x2: Int = imgLeft.right
                                val y2: Int = imgLeft.bottom

                                println("imgLeft x1  :::  $x1")
                                println("imgLeft y1  :::  $y1")
                                println("imgLeft x2  :::  $x2")
                                println("imgLeft y2  :::  $y2")

                                // The tap must still fall inside the photo's bounds when it ends.
                                if ((x1 <= event.x && y1 <= event.y) && (x2 >= event.x && y2 >= event.y)) {
                                    imgViewType = 'l'
                                    galleryIntent()
                                }
                            }
                        }
                    }
                }
            }

        } else if (((event.x >= imgRight.left) && (event.y >= imgRight.top))
                &&
                ((event.x <= imgRight.right) && (event.y <= imgRight.bottom))) {

            Log.e("CheckThreading", " entityClickedOutSide    RIGHT   " + movableImg + "  id       " + Thread.currentThread().id + "  name  " + Thread.currentThread().name + "  ")

            if (movableImg.equals('b') || movableImg.equals('r')) {
                if (movableRight) {

                    imgViewType = 'r'
                    movableImg = 'r'
                    setImageRight(event)

                } else {

                    val action = event.action and MotionEvent.ACTION_MASK
                    when (action) {
                        MotionEvent.ACTION_DOWN -> // When the action is pressed down start the timer.
                            startClickTime = Calendar.getInstance().timeInMillis
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                            val clickDuration = Calendar.getInstance().timeInMillis - startClickTime
                            if (clickDuration < MAX_CLICK_DURATION) {
                                println("frameSelectedModal.rightX  :::  " + frameSelectedModal!!.rightX)
                                println("frameSelectedModal.rightY  :::  " + frameSelectedModal!!.rightY)

                                val x1: Int = imgRight.left
                                val y1: Int = imgRight.top
                                val x2: Int = imgRight.right
                                val y2: Int = imgRight.bottom

                                println("imgRight x1  :::  $x1")
                                println("imgRight y1  :::  $y1")
                                println("imgRight x2  :::  $x2")
                                println("imgRight y2  :::  $y2")

                                if ((x1 <= event.x && y1 <= event.y) && (x2 >= event.x && y2 >= event.y)) {
                                    imgViewType = 'r'
                                    galleryIntent()
                                }
                            }
                        }
                    }
                }
            }

        }

        // Every touch routed here hides the sticker borders and handles, which the StickerView's
        // own touch listener turns back on.
        mContentRootView.setBorderAndIcons(false, false)
    }

    /**
     * Handles the touch on the left image in a separate thread.
     */
    private fun setImageLeft(event: MotionEvent) {
        val task = SetImageLeftTask(this, event)
        task.start()
    }

    /**
     * Right-side counterpart of setImageLeft, run through SetImageRightTask.
     */
    private fun setImageRight(event: MotionEvent) {
        val task = SetImageRightTask(this, event)
        task.start()
    }

    /**
     * Pairs each icon with the label at the same index and shows them in a horizontal list whose
     * clicks come back through getCurrentPosition.
     */
    private fun addMainRecyclerViewData() {

        val list = ArrayList<MainItemsModal>()
        for (i in mainCatArray.indices) {
            val items = MainItemsModal(mainCatArray[i], mainCatItemName[i])
            list.add(items)
        }

        mainItemsAdapter = MainItemsAdapter(this, list, this)
        rvMainItems.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvMainItems.adapter = mainItemsAdapter

    }

    override fun getCurrentPosition(pos: Int) {
        // Positions follow mainCatArray. Effects checks the selected side here; most other actions
        // check inside their own methods, and swap needs both sides.
        when (pos) {
            0 -> if (imgViewType.equals('l') && movableLeft) {
                setEffectsOnImage()
            } else if (imgViewType.equals('r') && movableRight) {
                setEffectsOnImage()
            } else {
                Toast.makeText(this@EditPhotoActivity, "Add Image First", Toast.LENGTH_LONG).show()
            }

            1 -> getFramesFromFirebaseRecycler(pos)

            2 -> zoomIn()

            3 -> zoomOut()

            4 -> rotateImageLeft()

            5 -> rotateImageRight()

            6 -> setImageContrast()

            7 -> setStickersDataAfterClickRecyclerItem()

            8 -> {
                if (movableLeft || movableRight) {
                    flipView()
                } else {
                    Toast.makeText(this@EditPhotoActivity, "Add Image First", Toast.LENGTH_LONG).show()
                }
            }

            9 -> swapImages()

            10 -> setTextOverImageView()

            11 -> getImagesFromGalleryRecycler()
        }
    }

    /**
     * Captures each side's _f as the unfiltered default and as the cancel point before any filter
     * is picked.
     */
    private fun setEffectsOnImage() {
        findViewById<TextView>(R.id.txt_cancel).visibility = View.VISIBLE
        selectedAction = "effect"
        imageLeftBitMap_effect_dupli_default = imageLeftBitMap_f
        imageRightBitMap_effect_dupli_default = imageRightBitmap_f
        imageRightBitmap_effect_dupli = imageRightBitMap_effect_dupli_default
        imageLeftBitMap_effect_dupli = imageLeftBitMap_effect_dupli_default

        layoutBottomSheet.visibility = View.VISIBLE
        seekbarbrightnessEdit.visibility = View.GONE
        rvMainItems.visibility = View.INVISIBLE
        rvSubItems.visibility = View.VISIBLE
        thumbItemArray = ArrayList()
        val extraThumbnail : Bitmap = BitmapFactory.decodeResource(resources, drawable)
        val thumbnailBitmap = Bitmap.createScaledBitmap(extraThumbnail, 640, 640, false)
        // Clearing first stops thumbnails from piling up when the panel is opened again.
        // processThumbs then applies each filter to the shared preview bitmap.
        ThumbnailsManager.clearThumbs()

        val filters = FilterPack.getFilterPack(this@EditPhotoActivity)

        for (filter in filters) {

            val thumbnailItem = ThumbnailItem()
            thumbnailItem.image = thumbnailBitmap
            thumbnailItem.filter = filter
            thumbnailItem.filterName = filter.name
            ThumbnailsManager.addThumb(thumbnailItem)
        }

        val thumbs = ThumbnailsManager.processThumbs(this)
        sizeofEffect = thumbs.size

        val adapter = ThumbnailAdapter(this, thumbs, this)
        rvSubItems.adapter = adapter
        adapter.notifyDataSetChanged()

        rvSubItems.visibility = View.VISIBLE
    }

    /**
     * Needs a photo on at least one side; it closes any open panel and opens the text dialog.
     */
    private fun setTextOverImageView() {
        findViewById<TextView>(R.id.txt_cancel).visibility = View.VISIBLE
        if (movableRight || movableLeft) {
            layoutBottomSheet.visibility = View.GONE
            seekbarbrightnessEdit.visibility = View.GONE
            rvSubItems.visibility = View.GONE
            rvMainItems.visibility = View.VISIBLE
            customDialog()
        } else {
            Toast.makeText(this@EditPhotoActivity, "Add Image First", Toast.LENGTH_LONG).show()
        }


    }

    /**
     * createImageValueFromReal returns its argument, so each block exchanges references between
     * the sides rather than copying pixels. Each later non-null pair also overwrites the working
     * bitmaps, so the last one present wins: effect_dupli, then the default, then _f, then _last.
     */
    private fun swapImages() {
        if (movableLeft && movableRight) {
            layoutBottomSheet.visibility = View.GONE
            seekbarbrightnessEdit.visibility = View.GONE
            rvSubItems.visibility = View.GONE

            var matrix_dup = Matrix()
            matrix_dup = matrixLeft
            matrixLeft = matrixRight
            matrixRight = matrix_dup

            val savedMatrix_dup = savedMatrixLeft
            savedMatrixLeft = savedMatrixRight
            savedMatrixRight = savedMatrix_dup

            var img_duplicate: Bitmap? = null
            if (imageLeftBitMap != null) {
                img_duplicate = createImageValueFromReal(imageLeftBitMap!!)
                imageLeftBitMap = createImageValueFromReal(imageRightBitmap!!)
                imageRightBitmap = createImageValueFromReal(img_duplicate!!)
            }

            if (imageLeftBitMap_last != null) {
                img_duplicate = createImageValueFromReal(imageLeftBitMap_last!!)
                imageLeftBitMap_last = createImageValueFromReal(imageRightBitMap_last!!)
                imageRightBitMap_last = createImageValueFromReal(img_duplicate)
                imageLeftBitMap = imageLeftBitMap_last
                imageRightBitmap = imageRightBitMap_last
            }

            if (imageLeftBitMap_f != null) {
                img_duplicate = createImageValueFromReal(imageLeftBitMap_f!!)
                imageLeftBitMap_f = createImageValueFromReal(imageRightBitmap_f!!)
                imageRightBitmap_f = createImageValueFromReal(img_duplicate)
                imageLeftBitMap = imageLeftBitMap_f
                imageRightBitmap = imageRightBitmap_f
            }

            if (imageLeftBitMap_effect_dupli_default != null) {
                img_duplicate = createImageValueFromReal(imageLeftBitMap_effect_dupli_default!!)
                imageLeftBitMap_effect_dupli_default = createImageValueFromReal(imageRightBitMap_effect_dupli_default!!)
                imageRightBitMap_effect_dupli_default = createImageValueFromReal(img_duplicate)
                imageLeftBitMap = imageLeftBitMap_effect_dupli_default
                imageRightBitmap = imageRightBitMap_effect_dupli_default
            }

            if (imageLeftBitMap_effect_dupli != null) {
                img_duplicate = createImageValueFromReal(imageLeftBitMap_effect_dupli!!)
                imageLeftBitMap_effect_dupli = createImageValueFromReal(imageRightBitmap_effect_dupli!!)
                imageRightBitmap_effect_dupli = createImageValueFromReal(img_duplicate)
                imageLeftBitMap = imageLeftBitMap_effect_dupli
                imageRightBitmap = imageRightBitmap_effect_dupli
            }
            imgRight.setImageBitmap(null)
            // The views are cleared first and then given the swapped _f bitmaps.
            imgRight.setImageBitmap(imageRightBitmap_f)
            imgLeft.setImageBitmap(null)
            imgLeft.setImageBitmap(imageLeftBitMap_f)

            // Posted after 20 ms so the views have their new bitmaps and size before the matrix is
            // applied and the view is drawn into a fresh RGB_565 bitmap.
            Handler().postDelayed({
                imgLeft.visibility = View.VISIBLE
                val left_x = (imgLeft.getWidth() - imgLeft.drawable.intrinsicWidth) / (1.5).toFloat()
                val left_y = (imgLeft.getHeight() - imgLeft.drawable.intrinsicHeight) / (1.5).toFloat()
                val px = imgLeft.getWidth() / 1.5f
                val py = imgLeft.getHeight() / 1.5f
                val m = Matrix()
                m.setScale(1f, 1f, px, py)
                m.preTranslate(left_x, left_y)
                imgLeft.setImageMatrix(matrixLeft)
                imageLeftBitMap = Bitmap.createBitmap(imageLeftBitMap!!.width, imageLeftBitMap!!.height, Bitmap.Config.RGB_565)
                val canvasl = Canvas(imageLeftBitMap!!)
                imgLeft.draw(canvasl)
            }, 20)
            Handler().postDelayed({
                imgRight.visibility = View.VISIBLE
                val x_right = (imgRight.getWidth() - imgRight.drawable.intrinsicWidth) / (1.5).toFloat()
                val y_right = (imgRight.getHeight() - imgRight.drawable.intrinsicHeight) / (1.5).toFloat()
                val right_px = imgRight.getWidth() / 1.5f
                val right_py = imgRight.getHeight() / 1.5f
                val right_m = Matrix()
                right_m.setScale(1f, 1f, right_px, right_py)
                right_m.preTranslate(x_right, y_right)
                imgRight.setImageMatrix(matrixRight)
                imageRightBitmap = Bitmap.createBitmap(imgRight.getWidth(), imgRight.getHeight(), Bitmap.Config.RGB_565)
                val canvasl_right = Canvas(imageRightBitmap!!)
                imgRight.draw(canvasl_right)
                // Dismisses the progress dialog once the right side is redrawn; hideDialog does
                // nothing if it is not showing.
                hideDialog()
            }, 20)

        } else {
            Toast.makeText(this, "Add both images First", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Scales about the view centre, so a 600x500 view uses the pivot (300, 250). Steps compound:
     * three zoom-ins give 1.2^3 ≈ 1.73, and one in plus one out gives 0.96, not 1. Each step also
     * redraws the view into moveBitmapBase.
     */
    private fun zoomIn() {
        if (imgViewType == 'l' && movableLeft) {
            matrixLeft.postScale(1.2f, 1.2f, (imgLeft.getWidth() / 2).toFloat(), (imgLeft.getHeight() / 2).toFloat())
            imgLeft.setImageMatrix(matrixLeft)
            moveBitmapBase = Bitmap.createBitmap(imgLeft.getWidth(), imgLeft.getHeight(), Bitmap.Config.RGB_565)
            val canvasb = Canvas(moveBitmapBase!!)
            imgLeft.draw(canvasb)
        } else if (imgViewType == 'r' && movableRight) {
            matrixRight.postScale(1.2f, 1.2f, (imgRight.getWidth() / 2).toFloat(), (imgRight.getHeight() / 2).toFloat())
            imgRight.setImageMatrix(matrixRight)
            moveBitmapBase = Bitmap.createBitmap(imgRight.getWidth(), imgRight.getHeight(), Bitmap.Config.RGB_565)
            val canvasb = Canvas(moveBitmapBase!!)
            imgRight.draw(canvasb)
        } else {
            Toast.makeText(this, "Add Image First", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same as zoomIn with a factor of 0.8 per press.
     */
    private fun zoomOut() {
        if (imgViewType == 'l' && movableLeft) {
            matrixLeft.postScale(0.8f, 0.8f, (imgLeft.getWidth() / 2).toFloat(), (imgLeft.getHeight() / 2).toFloat())
            imgLeft.setImageMatrix(matrixLeft)
            moveBitmapBase = Bitmap.createBitmap(imgLeft.getWidth(), imgLeft.getHeight(), Bitmap.Config.RGB_565)
            val canvasb = Canvas(moveBitmapBase!!)
            imgLeft.draw(canvasb)
        } else if (imgViewType == 'r' && movableRight) {
            matrixRight.postScale(0.8f, 0.8f, (imgRight.getWidth() / 2).toFloat(), (imgRight.getHeight() / 2).toFloat())
            imgRight.setImageMatrix(matrixRight)
            moveBitmapBase = Bitmap.createBitmap(imgRight.getWidth(), imgRight.getHeight(), Bitmap.Config.RGB_565)
            val canvasb = Canvas(moveBitmapBase!!)
            imgRight.draw(canvasb)
        } else {
            Toast.makeText(this, "Add Image First", Toast.LENGTH_SHORT).show()
        }
    }

    private fun rotateImageLeft() {
        // Each press turns the selected photo a quarter further from how it stands now.
        rotateLeft = 0f
        if (imgViewType == 'l' && movableLeft) {
            // The angle was just set to 0, so each press rotates by -90 degrees. A 400x300 bitmap
            // comes back as 300x400.
            rotateLeft -= 90f
            if (rotateLeft > 360) {
                rotateLeft = 90f
            }
            imgLeft.setImageBitmap(null)
            var rotatedBitmap: Bitmap? = null
            if (imageLeftBitMap_f != null) {
                rotatedBitmap = rotateImageValueFromReal(imageLeftBitMap_f!!, rotateLeft)
            }
            imageLeftBitMap = rotatedBitmap
            imageLeftBitMap_effect_dupli = rotatedBitmap
            // The rotated result replaces _f, so the next call starts from the already rotated
            // bitmap.
            imageLeftBitMap_f = rotatedBitmap
            imgLeft.setImageBitmap(rotatedBitmap)
        } else if (imgViewType == 'r' && movableRight) {
            rotateLeft -= 90f
            if (rotateLeft > 360) {
                rotateLeft = 90f
            }
            imgRight.setImageBitmap(null)
            val rotatedBitmap = rotateImageValueFromReal(imageRightBitmap_f!!, rotateLeft)
            imageRightBitmap = rotatedBitmap
            imageRightBitmap_effect_dupli = rotatedBitmap
            imageRightBitmap_f = rotatedBitmap
            imgRight.setImageBitmap(rotatedBitmap)
        } else {
            Toast.makeText(this, "Add Image First", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only _f and the view change here; imageLeftBitMap and the effect restore point keep the
     * bitmap from before the turn.
     */
    private fun rotateImageRight() {
        // Each press turns the selected photo a quarter further, and the result is kept in _f.
        rotateRight = 0f
        if (imgViewType == 'l' && movableLeft) {
            rotateRight += 90f
            if (rotateRight > 360) {
                rotateRight = 90f
            }
            imgLeft.setImageBitmap(null)
            val rotateImg_right = rotateImageValueFromReal(imageLeftBitMap_f!!, rotateRight)
            imgLeft.setImageBitmap(rotateImg_right)
            imageLeftBitMap_f = rotateImg_right
        } else if (imgViewType == 'r' && movableRight) {
            rotateRight += 90f
            if (rotateRight > 360) {
                rotateRight = 90f
            }
            imgRight.setImageBitmap(null)
            val rotateImg_rightImage = rotateImageValueFromReal(imageRightBitmap_f!!, rotateRight)
            imgRight.setImageBitmap(rotateImg_rightImage)
            imageRightBitmap_f = rotateImg_rightImage
        } else {
            Toast.makeText(this, "Add Image First", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the alpha seekbar panel for the selected side; selectedAction is set before the photo
     * check.
     */
    private fun setImageContrast() {
        selectedAction = "bright"
        val txtCancel = findViewById<TextView>(R.id.txt_cancel)
        txtCancel.setVisibility(View.VISIBLE)
        // Records the selected photo's alpha at the moment the panel opens.
        lastbrightnessprogress = if (imgViewType == 'r') imgRight.imageAlpha else imgLeft.imageAlpha
        if (imgViewType == 'l' && movableLeft) {
            layoutBottomSheet.setVisibility(View.VISIBLE)
            seekbarbrightnessEdit.visibility = View.VISIBLE
            rvSubItems.setVisibility(View.GONE)
            rvMainItems.setVisibility(View.INVISIBLE)
        } else if (imgViewType == 'r' && movableRight) {
            layoutBottomSheet.setVisibility(View.VISIBLE)
            seekbarbrightnessEdit.setVisibility(View.VISIBLE)
            rvSubItems.setVisibility(View.GONE)
            rvMainItems.setVisibility(View.INVISIBLE)
        } else {
            Toast.makeText(this, "Add Image First", Toast.LENGTH_LONG).show()
        }
    }


    val BILLING_KEY = "" // PUT YOUR MERCHANT KEY HERE;
    // put your max image size here
    val MAX_IMAGE_SIZE = 2900
    var selectedSticker : EntityView? = null

    /**
     * Set true in setFrame when a picked photo lands on that side. They gate most actions, and in
     * entityClicked they make a touch move the photo instead of opening the picker.
     */
    private var movableLeft: Boolean = false
    private var movableRight: Boolean = false

    protected var bp: BillingProcessor? = null


    /**
     * Opens the stickers panel after a 1000 ms delay, with a fresh adapter. Cancel is hidden here,
     * so the panel is closed with OK.
     */
    private fun setStickersDataAfterClickRecyclerItem() {

        val handler = Handler()
        handler.postDelayed({
            if (movableLeft || movableRight) {
                val txt = findViewById<TextView>(R.id.txt_cancel)
                txt.visibility = View.GONE
                layoutBottomSheet.visibility = View.VISIBLE
                seekbarbrightnessEdit.visibility = View.GONE
                rvSubItems.visibility = View.VISIBLE
                stickerAdapter = StickerAdapter(
                    this@EditPhotoActivity, stickerModalArray,
                    this@EditPhotoActivity
                )
                rvSubItems.adapter = stickerAdapter
                rvSubItems.visibility = View.VISIBLE
                rvMainItems.visibility = View.INVISIBLE
            } else {
                Toast.makeText(this@EditPhotoActivity, "Add Image First", Toast.LENGTH_LONG).show()

            }
        }, 1000)

    }

    @SuppressLint("ResourceType")
    private fun flipView() {
        rvMainItems.visibility = View.VISIBLE
        if (imgViewType == 'l' && movableLeft) {
            layoutBottomSheet.visibility = View.GONE
            seekbarbrightnessEdit.visibility = View.GONE
            rvSubItems.visibility = View.GONE
            val matrix = Matrix()
            // A -1 x-scale mirrors horizontally; createBitmap moves the result back into positive
            // coordinates, and a second flip restores the original.
            matrix.postScale(-1f, 1f)
            // On the left, the working bitmap and _f are two separate flipped bitmaps made from
            // the same source; on the right, one flipped bitmap is shared by both fields.
            imageLeftBitMap = Bitmap.createBitmap(
                imageLeftBitMap_f!!,
                0,
                0,
                imageLeftBitMap_f!!.width,
                imageLeftBitMap_f!!.height,
                matrix,
                true
            )
            imageLeftBitMap_f = Bitmap.createBitmap(
                imageLeftBitMap_f!!,
                0,
                0,
                imageLeftBitMap_f!!.width,
                imageLeftBitMap_f!!.height,
                matrix,
                true
            )
            imgLeft!!.setImageBitmap(null)
            imgLeft!!.setImageBitmap(imageLeftBitMap)
        } else if (imgViewType == 'r' && movableRight) {
            layoutBottomSheet.visibility = View.GONE
            seekbarbrightnessEdit.visibility = View.GONE
            rvSubItems.visibility = View.GONE
            val matrix = Matrix()
            matrix.postScale(-1f, 1f)
            imageRightBitmap = Bitmap.createBitmap(
                imageRightBitmap_f!!,
                0, 0, imageRightBitmap_f!!.width, imageRightBitmap_f!!.height, matrix, true
            )
            imageRightBitmap_f = imageRightBitmap
            imgRight!!.setImageBitmap(null)
            imgRight!!.setImageBitmap(imageRightBitmap)
        } else {
            Toast.makeText(this, "Add Image First", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens the frames panel after 1000 ms. First it takes mutable copies of each side's _f into
     * _last for setFrame, and saves the current frame for cancel.
     */
    private fun getFramesFromFirebaseRecycler(pos: Int) {
        val handler = Handler()
        handler.postDelayed({
            val txt = findViewById<TextView>(R.id.txt_cancel)
            txt.visibility = View.VISIBLE

            if (imageRightBitmap == null) {
                imageRightBitmap = imageRightBitMap_last
            }
            imageLeftBitMap_last = if (imageLeftBitMap_f != null)
                imageLeftBitMap_f!!.copy(imageLeftBitMap_f!!.config, true)
            else
                null
            imageRightBitMap_last = if (imageRightBitmap_f != null)
                imageRightBitmap_f!!.copy(imageRightBitmap_f!!.config, true)
            else
                null
            previousFrameModal = frameSelectedModal
            selectedAction = "frames"
            layoutBottomSheet.visibility = View.VISIBLE
            seekbarbrightnessEdit.visibility = View.GONE
            rvMainItems.visibility = View.INVISIBLE
            rvSubItems.visibility = View.VISIBLE

            // The adapter gets its own copy, so later changes to frameModalArray do not alter the
            // list on screen.
            val frameModalArrayCopy = ArrayList<FrameModal>()
            frameModalArrayCopy.addAll(frameModalArray)
            sizeofFrame = frameModalArrayCopy.size

            frameAdapter = FrameAdapter(this@EditPhotoActivity, frameModalArrayCopy, this@EditPhotoActivity)
            rvSubItems.adapter = frameAdapter
            rvSubItems.visibility = View.VISIBLE
        }, 1000)

    }

    /**
     * Closes any open panel and goes straight to the picker for the selected side.
     */
    private fun getImagesFromGalleryRecycler() {
        layoutBottomSheet.visibility = View.GONE
        seekbarbrightnessEdit.visibility = View.GONE
        rvSubItems.visibility = View.GONE
        galleryIntent()
    }

    override fun onClickEffectIn(filter: Filter, pos: Int) {
        // Scrolls one item ahead of the tap in the direction of travel. From lastPos 3, tapping 5
        // scrolls to 6 and tapping 2 scrolls to 1; tapping 0 scrolls nowhere.
        if (pos - 1 < sizeofEffect) {
            if (lastPos < pos)
                rvSubItems.smoothScrollToPosition(pos + 1)
            else if (pos > 0)
                rvSubItems.smoothScrollToPosition(pos - 1)
        }
        lastPos = pos

        if (imgViewType == 'l') {
            if (movableLeft) {
                if (imageLeftBitMap_f == null)
                    imageLeftBitMap_f = imageLeftBitMap
                var targetHeight = 0
                var targetWidth = 0
                if (imageLeftBitMap_f != null) {
                    targetWidth = imageLeftBitMap_f!!.width
                    targetHeight = imageLeftBitMap_f!!.height
                }
                try {
                    // The filter runs on the unfiltered default scaled to _f's current size. If
                    // that throws, it is retried on a copy 70 px wider than the working bitmap,
                    // and an exception there is not caught.
                    imageLeftBitMap_f = filter.processFilter(
                        Bitmap.createScaledBitmap(
                            imageLeftBitMap_effect_dupli_default, targetWidth,
                            targetHeight, false
                        )
                    )
                    imageLeftBitMap = imageLeftBitMap_f
                    imgLeft!!.setImageBitmap(imageLeftBitMap)
                } catch (e: Exception) {

                    imageLeftBitMap_f = filter.processFilter(
                        Bitmap.createScaledBitmap(
                            imageLeftBitMap_effect_dupli_default,
                            imageLeftBitMap!!.width + 70, imageLeftBitMap!!.height, false
                        )
                    )
                    imageLeftBitMap = imageLeftBitMap_f
                    imgLeft!!.setImageBitmap(imageLeftBitMap)
                }

            } else
                Toast.makeText(this, "Add Image First", Toast.LENGTH_LONG).show()

        } else if (imgViewType == 'r') {
            if (movableRight) {
                if (imageRightBitmap_f == null)
                    imageRightBitmap_f = imageRightBitmap
                var targetHeight = 0
                var targetWidth = 0
                if (imageRightBitmap_f != null) {
                    targetWidth = imageRightBitmap_f!!.width
                    targetHeight = imageRightBitmap_f!!.height
                }
                try {
                    imageRightBitmap_f = filter.processFilter(
                        Bitmap.createScaledBitmap(
                            imageRightBitMap_effect_dupli_default, targetWidth,
                            targetHeight, false
                        )
                    )
                    imageRightBitmap = imageRightBitmap_f
                    imgRight!!.setImageBitmap(imageRightBitmap)
                } catch (e: Exception) {

                    imageRightBitmap_f = filter.processFilter(
                        Bitmap.createScaledBitmap(
                            imageRightBitMap_effect_dupli_default,
                            imageRightBitmap!!.width + 70, imageRightBitmap!!.height, false
                        )
                    )
                    imageRightBitmap = imageRightBitmap_f
                    imgRight!!.setImageBitmap(imageRightBitmap)

                }

            } else
                Toast.makeText(this, "Add Image First", Toast.LENGTH_LONG).show()
        }

    }

    private val isRewardVideoLoaded = false

    /**
     * Makes a built-in FrameModal the current frame; its values are strings in frame units that
     * UtilsCal converts to pixels. Both placeholders are resized so their larger side fits the
     * bigger of the left slot's converted width and height.
     */
    private fun setImageMatrix() {
        val frameModal = FrameModal()
        frameModal.frameImage = "0"
        frameModal.leftHeight = "476"
        frameModal.leftWidth = "295"
        frameModal.rightHeight = "476"
        frameModal.rightWidth = "295"
        frameModal.leftX = "180"
        frameModal.leftY = "257"
        frameModal.rightX = "475"
        frameModal.rightY = "207"
        frameModal.rotationL = "-10"
        frameModal.rotationR = "-10"

        frameSelectedModal = frameModal
        val h1 = UtilsCal.getCalculatedValueWidth(frameModal.leftWidth, this).toInt()
        val h2 = UtilsCal.getCalculatedValueHeight(frameModal.leftHeight, this).toInt()
        val max = if (h1 > h2) h1 else h2
        imageLeftBitMap = rotateImageValueFromReal(getResizedBitmapSecond(icon!!, max), 0f)
        imageRightBitmap = rotateImageValueFromReal(getResizedBitmapSecond(icon!!, max), 0f)

    }




    /**
     * Picks a single image in folder mode without the camera. The side it fills is whatever
     * imgViewType is when the result arrives.
     */
    private fun galleryIntent() {

        ImagePicker.create(this@EditPhotoActivity)
            .theme(R.style.AppTheme)
            .folderMode(true) // set folder mode
            .showCamera(false) // show camera or not
            .toolbarFolderTitle("Gallery") // folder selection title
            .toolbarImageTitle("Tap to select") // image selection title
            .single() // pick a single image
            .start()

    }

    /**
     * Handles only picker results, and only the first image. A missing file or an empty list shows
     * a centred toast. super runs in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Get a list of picked images
            images = ImagePicker.getImages(data) as ArrayList<Image>
            if (images != null && !images.isEmpty()) {
                var image = images[0]
                val photoPath = image.path
                val file = File(photoPath)
                if (file.exists()) {
                    showDialog()
                    // The current right bitmap is stored as the right _last whichever side was
                    // picked.
                    imageRightBitMap_last = imageRightBitmap
                    // The side closures load the file and place it; setFrame with "ActivityResult"
                    // then marks that side movable.
                    when (imgViewType) {
                        'l' -> EditPhotoActivityOnActivityResultClosure(this).start()
                        'r' -> EditPhotoActivityOnActivityResultClosure2(this).start()

                    }

                } else {
                    val toast = Toast.makeText(this, "Image not exists", Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            } else {
                val toast = Toast.makeText(this, "Image not exists", Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()

            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun getFramePosition(pos: Int, frameModal: FrameModal) {
        // Clears the old frame first so it does not stay visible while the new one loads.
        imgFrame.setImageResource(0)

        if (pos - 1 < sizeofFrame) {
            if (lastPos < pos) {

                rvSubItems.smoothScrollToPosition(pos + 1)
            } else {
                if (pos > 0) {
                    rvSubItems.smoothScrollToPosition(pos - 1)
                }
            }
        }

        numofclickonframe++

        if (numofclickonframe % 7 == 0 && numofclickonframe / 7 > 0) {

            if (billingProcessor.isPurchased(Utils.inAppProductId)) {
            } else {

                    showInterstialAd()

            }
        }

        lastPos = pos
        // A saved frame file is used first. Otherwise a storage URL is used when online; offline,
        // the path stays an empty string for Glide.
        var filepath = ""
        val fileOfforiginal = File(UtilsCal.getFilePathofFrames(this), frameModal.frameImage)
        if (fileOfforiginal.exists()) {
            filepath = fileOfforiginal.absolutePath
        } else {
            if (UtilsCal.CheckInternetConectivityandShowToast(this)) {
                filepath = "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/" + frameModal.frameImage + "?alt=media"
            }
        }


        // Frames that are not packaged drawables load without centerCrop; packaged drawables are
        // cropped to fill the view. Each load reports through its own closure with the chosen
        // FrameModal.
        if (getImagesBitmap(frameModal.frameImage) == 0) {
            var options = RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)

            Glide
                    .with(applicationContext)
                    .load(filepath)
                    .apply(options)
                    .listener(MyImageRequestListener(EditPhotoActivityGetFramePositionClosure(this, frameModal)))
                    .into(imgFrame)
        } else {
            val options = RequestOptions()
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)

            Glide
                    .with(applicationContext)
                    .load(getDrawableFromInternal(frameModal.frameImage))
                    .apply(options)
                    .listener(MyImageRequestListener(EditPhotoActivityGetFramePositionClosure2(this, frameModal)))
                    .into(imgFrame)
        }
    }

    /**
     * Uses a fresh InterstitialAd on each call and sets the counter back to 0. What happens once
     * it loads is up to InterstialAdListener.
     */
    private fun showInterstialAd() {
        numofclickonframe = 0
        val interstitialAds = InterstitialAd(this)
        interstitialAds.adUnitId = getString(R.string.interstial_ads_unit_id)
        val adRequest = AdRequest.Builder().build()
        interstitialAds.loadAd(adRequest)
        interstitialAds.adListener = InterstialAdListener(interstitialAds)
    }


    /**
     * Marks a frame-click ad as pending on every tick and shows the given ad when the countdown
     * ends.
     */
    private fun timer(millisInFuture: Long, countDownInterval: Long, interstitialAd: InterstitialAd): CountDownTimer {
        return object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                println("millisUntilFinished :: $millisUntilFinished")
                isInterstitialAdsForFrameClick = true
            }

            override fun onFinish() {
                println("Finished")
                isInterstitialAdsForFrameClick = false
                interstitialAd.show()
            }
        }
    }


    /**
     * Rotates with filtering on. A 90 or 270 degree turn swaps the sides, so 400x300 becomes
     * 300x400, and 0 degrees keeps the size.
     */
    private fun rotateImageValueFromReal(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * Resolves a content URI to a file path through FileUtils.
     */
    internal fun getRealPathFromURI(contentURI: Uri): String {
        return FileUtils.getFilePathFromUri(this@EditPhotoActivity, contentURI)
    }


    /**
     * Builds the text dialog, where the spinner picks a font file, buttons set alignment, colour
     * and style, a seekbar changes the text, and OK turns the laid-out text into a sticker through
     * EditPhotoActivityCustomDialogClosure11.
     */
    private fun customDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popupdialogtext)
        val cancelbutton = dialog.findViewById<View>(R.id.llcancelbutton) as TextView
        val okbutton = dialog.findViewById<View>(R.id.llokbutton) as TextView
        val seekbarbrightness = dialog.findViewById<View>(R.id.seekbarbrightness) as DiscreteSeekBar
        val center = dialog.findViewById<View>(R.id.acenter) as ImageView
        val alignleftbutton = dialog.findViewById<View>(R.id.alignleft) as ImageView
        val arightbutton = dialog.findViewById<View>(R.id.aright) as ImageView
        val buttonchange = dialog.findViewById<View>(R.id.buttonchange) as Spinner
        val imglayout = dialog.findViewById<View>(R.id.imglayout) as RelativeLayout
        val imgtextcolor = dialog.findViewById<View>(R.id.imgtextcolor) as ImageView
        val tatootext = dialog.findViewById<View>(R.id.tatootext) as EditText
        val bold = dialog.findViewById<View>(R.id.textstypebold) as ImageView
        val bolditalik = dialog.findViewById<View>(R.id.textstypebolditalik) as ImageView
        val italic = dialog.findViewById<View>(R.id.textstypeitalik) as ImageView
        val normal = dialog.findViewById<View>(R.id.textstypenormal) as ImageView
        lateinit var myFont: Typeface


        val fontcategory = resources.getStringArray(R.array.fontcategory)
        var list: MutableList<String> = fontcategory.toMutableList()
        val adapter = SpinerAdapter(this, list)
        buttonchange.adapter = adapter
        buttonchange.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {


            override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
                // Font names come from the fontcategory array and load from assets/fonts/<name>;
                // createFromAsset throws if the file is missing.
                myFont = Typeface.createFromAsset(assets,
                        "fonts/" + list[i])
                tatootext.typeface = myFont
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }

        arightbutton.setOnClickListener(EditPhotoActivityCustomDialogClosure2(tatootext))
        alignleftbutton.setOnClickListener(EditPhotoActivityCustomDialogClosure3(tatootext))
        center.setOnClickListener(EditPhotoActivityCustomDialogClosure4(tatootext))
        imgtextcolor.setOnClickListener(EditPhotoActivityCustomDialogClosure5(this, tatootext))

        // The style buttons read the font chosen in the spinner at click time
        bold.setOnClickListener { tatootext.setTypeface(myFont, Typeface.BOLD) }

        italic.setOnClickListener { tatootext.setTypeface(myFont, Typeface.ITALIC) }

        bolditalik.setOnClickListener { tatootext.setTypeface(myFont, Typeface.BOLD_ITALIC) }

        normal.setOnClickListener { tatootext.setTypeface(myFont, Typeface.NORMAL) }
        // The text seekbar starts at 25; EditPhotoActivityCustomDialogClosure10 applies each
        // change to the text field.
        seekbarbrightness.progress = 25
        seekbarbrightness.setOnProgressChangeListener(EditPhotoActivityCustomDialogClosure10(tatootext))

        val okbuttonListener = EditPhotoActivityCustomDialogClosure11(this, okbutton, tatootext, imglayout, dialog)
        okbutton.setOnClickListener(okbuttonListener)
        cancelbutton.setOnClickListener(EditPhotoActivityCustomDialogClosure12(dialog))
        val window = dialog.window
        // The dialog spans the full width with a transparent window background, so only the
        // layout's own drawing shows, and it is centred.
        window?.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp = window!!.attributes
        wlp.gravity = Gravity.CENTER
        window.attributes = wlp
        dialog.show()
    }

    /**
     * Draws the layout at its current size into ARGB_8888, so empty areas stay transparent. A
     * layout not yet measured has a width or height of 0, and createBitmap throws.
     */
    internal fun textAsBitmap(imgLayout: RelativeLayout): Bitmap {
        val b = Bitmap.createBitmap(imgLayout.width,
                imgLayout.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        imgLayout.draw(c)
        return b
    }

    internal fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

     /**
      * Marks the sticker panel as open and shows the motion view. The entity is added in a posted
      * runnable so it reads the motion view's size after layout.
      */
     fun addStickerView(bitmap: Bitmap) {
        selectedAction = "sticker"
        motionView.visibility = View.VISIBLE
        motionView.post(object : Runnable {

            override fun run() {

                val layer = Layer()
                val entity = ImageEntity(layer, bitmap, motionView.width,
                        motionView.height)
                motionView.addEntityAndPosition(entity)
            }
        })
    }

    /**
     * Debounces scaling: each call cancels the pending runnable and re-posts it, so it runs once,
     * one second after the last scale event.
     */
    override fun scalePos(pos: Float) {
        // isUpdatebyscale stays true until the debounced runnable clears it.
        isUpdatebyscale = true
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, 1000)

    }
    @OnClick(R.id.img_back)
    fun backOnClick(){
        onBackPressed()
    }

    /**
     * Back only asks for confirmation: Ok finishes the activity and Cancel is handled by
     * EditPhotoActivityOnBackPressedClosure2. super.onBackPressed is not called.
     */
    override fun onBackPressed() {
        val b = AlertDialog.Builder(this)
        b.setTitle("Alert!")
        b.setMessage("Are you sure want to quit?")
        b.setPositiveButton("Ok", object : DialogInterface.OnClickListener {
            override fun onClick(arg0: DialogInterface, arg1: Int) {
                arg0.dismiss()
                finish()
            }
        })
        b.setNegativeButton("Cancel", EditPhotoActivityOnBackPressedClosure2)
        val alert = b.create()
        alert.show()
    }

    private lateinit var dialog: Dialog


    /**
     * Copies each side's _last back into its working bitmap, when present, before any
     * repositioning. "ActivityResult" places only the picked side and marks it movable; any other
     * value repositions both sides. It ends by dismissing the progress dialog.
     */
    internal fun setFrame(frameModal: FrameModal, comesFrom: String) {

        if (null != imageLeftBitMap_last) {
            imageLeftBitMap = if (imageLeftBitMap_last != null) imageLeftBitMap_last!!.copy(imageLeftBitMap_last!!.config, true) else null
        }

        val mContextWrapper = ContextWrapper(applicationContext)

        if (null != imageRightBitMap_last) {
            imageRightBitmap = if (imageRightBitMap_last != null) imageRightBitMap_last!!.copy(imageRightBitMap_last!!.config, true) else null
        }


        when (comesFrom) {
            "ActivityResult" -> {
                when (imgViewType) {
                    'l' -> {
                        movableLeft = true

                        setMargin(
                            imgLeft,
                            UtilsCal.getCalculatedValueWidth(frameModal.leftX, this).toInt(),
                            UtilsCal.getCalculatedValueHeight(frameModal.leftY, this).toInt(),
                            UtilsCal.getCalculatedValueWidth(frameModal.leftWidth, this).toInt(),
                            UtilsCal.getCalculatedValueHeight(frameModal.leftHeight, this).toInt(),
                            Integer.parseInt(frameModal.rotationL),
                            comesFrom
                        )
                    }
                    'r' -> {
                        movableRight = true

                        setMargin(
                            imgRight,
                            UtilsCal.getCalculatedValueWidth(frameModal.rightX, this).toInt(),
                            UtilsCal.getCalculatedValueHeight(frameModal.rightY, this).toInt(),
                            UtilsCal.getCalculatedValueWidth(
                                frameModal.rightWidth,
                                this
                            ).toInt(),
                            UtilsCal.getCalculatedValueHeight(
                                frameModal.rightHeight,
                                this
                            ).toInt(),
                            Integer.parseInt(frameModal.rotationR),
                            comesFrom
                        )
                    }
                }

            }
            else -> {


                setMargin(
                    imgLeft,
                    UtilsCal.getCalculatedValueWidth(frameModal.leftX, this).toInt(),
                    UtilsCal.getCalculatedValueHeight(frameModal.leftY, this).toInt(),
                    UtilsCal.getCalculatedValueWidth(frameModal.leftWidth, this).toInt(),
                    UtilsCal.getCalculatedValueHeight(frameModal.leftHeight, this).toInt(),
                    Integer.parseInt(frameModal.rotationL),
                    comesFrom
                )


                setMargin(
                    imgRight,
                    UtilsCal.getCalculatedValueWidth(frameModal.rightX, this).toInt(),
                    UtilsCal.getCalculatedValueHeight(frameModal.rightY, this).toInt(),
                    UtilsCal.getCalculatedValueWidth(
                        frameModal.rightWidth,
                        this
                    ).toInt(),
                    UtilsCal.getCalculatedValueHeight(
                        frameModal.rightHeight,
                        this
                    ).toInt(),
                    Integer.parseInt(frameModal.rotationR),
                    comesFrom
                )

            }
        }

        hideDialog()
    }

    /**
     * Picks firstTime for a side that is not movable yet and secondTime for one that is. With
     * "ActivityResult" the flag is set just before this call, so the picked side goes through
     * secondTime.
     */
    private fun setMargin(img: ImageView, left: Int, top: Int, width: Int, height: Int, rotation: Int, comesFrom: String) {


        if (img.id == R.id.img_right) {
            if (movableRight) {

                secondTime(img, left, top, width, height, rotation, comesFrom)

            } else {

                firstTime(img, left, top, width, height, rotation)

            }
        } else {
            if (movableLeft) {
                secondTime(img, left, top, width, height, rotation, comesFrom)
            } else {
                firstTime(img, left, top, width, height, rotation)
            }
        }
    }

    /**
     * runOnUiThread lets callers on worker threads use this; on the UI thread the closure runs at
     * once.
     */
    private fun firstTime(img: ImageView, left: Int, top: Int, width: Int, height: Int, rotation: Int) {
        runOnUiThread(EditPhotoActivityFirstTimeClosure(
            this@EditPhotoActivity, top, width, height, left, img, rotation
        ))

    }

    private fun secondTime(img: ImageView, left: Int, top: Int, width: Int, height: Int, rotation: Int, comesFrom: String) {
        runOnUiThread(EditPhotoActivitySecondTimeClosure(
            this@EditPhotoActivity, top, width, height, left, img, rotation, comesFrom
        ))
    }


    /**
     * Decodes the whole file and reads its EXIF orientation: ROTATE_90 gives 90 degrees, 180 and
     * 270 the same way, and every other value, including mirrored ones, gives 0. It then fits the
     * bitmap to the side's slot and rotates it. When decoding fails, the field keeps its earlier
     * value, and the !! below throws if that is null.
     */
    internal fun GetRealValueFromPath(photoPath: String, img: ImageView, frameModal: FrameModal): Bitmap {
        recyclerImage()
        val bitmap = BitmapFactory.decodeFile(photoPath)
        val ei = ExifInterface(photoPath)
        val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
        var angle = 0f
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> angle = 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> angle = 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> angle = 270f
        }

        if (bitmap != null) {
            if (img.id == R.id.img_left) {

                imageLeftBitMap = rotateImageValueFromReal(
                    getResizedBitmap(
                        bitmap,
                        UtilsCal.getCalculatedValueWidth(frameModal.leftWidth, this).toInt(),
                        UtilsCal.getCalculatedValueHeight(
                            frameModal.leftHeight,
                            this
                        ).toInt()
                    ), angle
                )


            } else {


                imageRightBitmap = rotateImageValueFromReal(
                    getResizedBitmap(
                        bitmap,
                        UtilsCal.getCalculatedValueWidth(frameModal.rightWidth, this).toInt(),
                        UtilsCal.getCalculatedValueHeight(
                            frameModal.rightHeight,
                            this
                        ).toInt()
                    ), angle
                )


            }
        }

        return if (img.id == R.id.img_left) {
            imageLeftBitMap!!
        } else {
            imageRightBitmap!!
        }
    }


    /**
     * Returns the same Bitmap object it was given; no pixels are copied.
     */
    private fun createImageValueFromReal(bitmap: Bitmap): Bitmap {

        return bitmap

    }


    // Scales both axes by the same factor
    private fun getResizedBitmap(bm: Bitmap, newheight: Int, newWidth: Int): Bitmap {
        // The third argument scales a landscape source and the second scales a portrait one, both
        // by width. Called with (4000x3000, 600, 800), the scale is 800 / 4000 = 0.2, giving
        // 800x600. For a 3000x4000 source it is 600 / 3000 = 0.2, giving 600x800.
        var width = bm.width
        var height = bm.height
        var scaleWidth: Float? = null
        var scaleheight: Float? = null

        if (bm.width > bm.height) {
            scaleWidth = newWidth.toFloat() / width
        } else {
            scaleWidth = newheight.toFloat() / width
        }
        scaleheight = scaleWidth

        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleheight)
        val resizedBitmap = Bitmap.createBitmap(
            bm, 0, 0, width, height, matrix, true
        )
        return resizedBitmap
    }

    /**
     * For a 200x100 image and maxSize 500, the ratio 2 gives 500x250, then the height is raised to
     * 500. The width becomes the selected view's width when that is larger, so a 1080 px view
     * gives 1080x500. Before layout the view width is 0 and the computed width stays.
     */
    private fun getResizedBitmapSecond(image: Bitmap, maxSize: Int): Bitmap {
        var maxSize = maxSize
        var width = image.width
        var height = image.height

        val bitmapRatio = width.toFloat() / height.toFloat()
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }

        if (width > height) {
            height = width
        }
        maxSize = width
        if (imgViewType == 'l') {
            if (imgLeft.width > maxSize) {
                maxSize = imgLeft.width
            }
        } else {
            if (imgRight.width > maxSize) {
                maxSize = imgRight.width
            }
        }

        Log.e("TAG", "=====Width=====" + maxSize + "====Height====" + height)

        return Bitmap.createScaledBitmap(image, maxSize, height, true)
    }

    private fun generateBitmap() {
        btnSave.isEnabled = false
        val path = captureImage().absolutePath
        val intent = Intent(this, SavePhotoActivity::class.java)
        intent.putExtra("imageUri", "file://" + path)
        startActivity(intent)
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
        hideDialog()
        Toast.makeText(this, getString(R.string.image_save_successfully), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * Draws the whole StickerView at its current size into ARGB_8888 and writes it as a PNG
     * (quality is ignored for PNG), then asks the media scanner to index it. A write failure is
     * only logged, and the File is returned either way.
     */
    private fun captureImage(): File {
        val c = Calendar.getInstance()
        val screenBitmap = Bitmap.createBitmap(mContentRootView.width, mContentRootView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screenBitmap)
        mContentRootView.draw(canvas)
        val file = File(UtilsCal.getFilePath(this), getmImagename())
        try {
            val fileOutputStream = FileOutputStream(file)
            BitmapUtil().removeTransparency(screenBitmap)
                .compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()

            val captureImageScanListener = MediaScannerConnection.OnScanCompletedListener { path, uri ->
                Log.e("TAG", "ExternalStorage Scanned$path:")
                Log.e("TAG", "ExternalStorage Scan URI$uri")
            }

            MediaScannerConnection.scanFile(applicationContext, arrayOf(file.absolutePath), null,
                captureImageScanListener
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return file
    }


    /**
     * Does nothing while the activity is finishing or when the dialog is already up.
     */
    private fun showDialog() {
        if (!this@EditPhotoActivity.isFinishing) {
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
    }

    /**
     * Safe to call whether or not the dialog is showing; several save and frame paths call it.
     */
    internal fun hideDialog() {

        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }



    /**
     * Releases billing and removes each Firebase listener recorded in valueEventListeners. It
     * dismisses the progress dialog and recycles the working bitmaps, the placeholder and the zoom
     * snapshot.
     */
    override fun onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release()
        }
        super.onDestroy()
        for ((node, listener) in valueEventListeners) mDatabase.database.getReference(node).removeEventListener(listener)


        if (dialog.isShowing) {
            dialog.dismiss()
        }

        if (imageLeftBitMap != null) {
            imageLeftBitMap!!.recycle()
            imageLeftBitMap = null
        }
        if (imageRightBitmap != null) {
            imageRightBitmap!!.recycle()
            imageRightBitmap = null
        }
        if (icon != null) {
            icon!!.recycle()
            icon = null
        }
        if (moveBitmapBase != null) {
            moveBitmapBase!!.recycle()
            moveBitmapBase = null
        }
        System.gc()

    }

    private fun recyclerImage() {
        if (java.lang.Character.valueOf(imgViewType).equals("l")) {
            imageLeftBitMap = null
        } else {
            imageRightBitmap = null
        }

    }

    // Adds the chosen sticker, up to five on the view
    override fun onclickStickers(image: Bitmap) {
        if (mContentRootView.getStickerCount() < 5) {
            selectedAction = "sticker"
            // Wrapping with resources gives the drawable the screen density. At 5 stickers on the
            // view, further picks do nothing and show no message.
            val bitmapDrawable = BitmapDrawable(resources, image)
            mContentRootView.addSticker(
                DrawableSticker(bitmapDrawable)
            )
            stickerViewList.add(DrawableSticker(bitmapDrawable))
            numberOfStickerView += 1
            mContentRootView.setBorderAndIcons(true, true)

        }
    }

}
