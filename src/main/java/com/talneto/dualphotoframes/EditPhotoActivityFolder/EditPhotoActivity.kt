package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.app.Dialog
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.net.Uri
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.BindView
import com.anjlab.android.iab.v3.BillingProcessor
import com.esafirm.imagepicker.model.Image
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.database.DatabaseReference
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.motionview.MotionView
import com.talneto.dualphotoframes.motionview.ScaleEntity
import com.xiaopo.flying.sticker.BitmapStickerIcon
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.StickerView
import com.zomato.photofilters.utils.ThumbnailItem
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar


class EditPhotoActivity : AppCompatActivity(), OnClickMainItems, OnClickEffect, OnClickFrame,
    ScaleEntity,
    MotionView.CheckIfEntityClicked,
    OnClickStickers,
    BillingProcessor.IBillingHandler {
    /**
     * Because this is called on the companion object, the value is the companion's class name, not
     * the activity's own.
     */
    var TAG: String = EditPhotoActivity.javaClass.name

    companion object {
         /**
          * Kept in the companion object, so every instance of this activity shares one gesture
          * mode, starting at NONE.
          */
         var mode: Int = NONE
        private const val NONE = 0
        /**
         * NONE, DRAG and ZOOM must stay distinct, since mode holds exactly one of them.
         */
        private const val DRAG = 1
        private const val ZOOM = 2
        private var MAX_CLICK_DURATION = 200
        /**
         * Also shared across instances, like mode.
         */
        private var startClickTime: Long = 0
        private const val SELECT_FILE = 1112
    }
    var dLeft=0.0f
    var dRight=0.0f


    lateinit var billingProcessor: BillingProcessor
    lateinit var editor: SharedPreferences.Editor
    lateinit var sharedpreferences: SharedPreferences
    
    private var movableLeft: Boolean = false
    private var movableRight: Boolean = false
    private var buildVer: Boolean = false

    var imageRightBitmap: Bitmap? = null
    var imageLeftBitMap_f: Bitmap? = null
    var imageLeftBitMap_effect_dupli: Bitmap? = null
    var imageLeftBitMap_effect_dupli_default: Bitmap? = null
    var imageRightBitmap_effect_dupli: Bitmap? = null
    var imageRightBitMap_effect_dupli_default: Bitmap? = null
    var imageRightBitmap_f: Bitmap? = null
    var imageLeftBitMap: Bitmap? = null
    var imageRightBitMap_last: Bitmap? = null
    var imageLeftBitMap_last: Bitmap? = null
    private lateinit var frameAdapter: FrameAdapter

    private lateinit var mainItemsAdapter: MainItemsAdapter


    var uriLeft: Uri? = null
    var uriRight: Uri? = null
    @BindView(R.id.btn_save)
    lateinit var btnSave: TextView
    private var imgViewType: Char = 'l'

    @BindView(R.id.txt_title)
    lateinit var txtTitle: TextView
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

    var matrixRight: Matrix = Matrix()
    var savedMatrixRight: Matrix = Matrix()
    val startRight = PointF()
    val midRight = PointF()
    var oldDistRight = 1f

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
     * This array and mainCatItemName are parallel: the icon at index i goes with the name at index
     * i. Both hold 12 entries and must be reordered or extended together.
     */
    private var mainCatArray = intArrayOf(
        R.drawable.icon_effect, R.drawable.icon_frame, R.drawable.icon_zoom_in,
        R.drawable.icon_zoom_out,
        R.drawable.icon_rotate_left, R.drawable.icon_rotate_right, R.drawable.icon_brightness,
        R.drawable.icon_stickers, R.drawable.icon_flip, R.drawable.baseline_swap,
        R.drawable.icon_text,
        R.drawable.icon_gallery
    )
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
    private val MyPREFERENCES: String = "CouplePic"
    private var thumbItemArray: List<out ThumbnailItem>? = null
    lateinit var stickerModalArray: ArrayList<StickerModal>
    lateinit var frameModalArray: ArrayList<FrameModal>
    private lateinit var stickerAdapter: StickerAdapter
    private var deleteIcon: BitmapStickerIcon? = null
    private var zoomIcon: BitmapStickerIcon? = null
    private var flipIcon: BitmapStickerIcon? = null

    var firstTym = true
    var statusBarHeight: Int? = 0
    private var dialog: Dialog? = null

    private var popupMenu: PopupMenu? = null
    private var rotateLeft: Float = 0F
    private var rotateRight: Float = 0F

    private var lastbrightnessprogress: Int = 0
    private var numberOfSticker: Int = 0
    private var numberOfStickerView: Int = 0
    var lastPos = 0
    var sizeofEffect = 0
    var sizeofFrame = 0


    private var icon: Bitmap? = null


    lateinit var mDatabase: DatabaseReference

    lateinit var storage: FirebaseStorage
    lateinit var storageRef: StorageReference
    /**
     * Starts as an empty FrameModal rather than null, so reads before a frame is chosen never hit
     * null.
     */
    var frameSelectedModal: FrameModal = FrameModal()
    private var frameModal_d: FrameModal = FrameModal()
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread.
     */
    private var handler: Handler = Handler()
    /**
     * When run, this clears isUpdatebyscale.
     */
    private var runnable: Runnable = Runnable { Log.e("scalePos", "scalePos: ");isUpdatebyscale = false }
    private var movableImg: Char = 'b'
    /**
     * A scale of 1 is the identity scale. It pairs with the rotations of 0 below.
     */
    var saveScaleLeft = 1f
    var saveScaleRight = 1f
    private var lastEventLeft: FloatArray? = null
    private var lastEventRight: FloatArray? = null
    private var isUpdatebyscale = false
    var newRotLeft = 0f
    var newRotRight = 0f
    private var moveBitmapBase: Bitmap? = null
    private var selectedAction: String? = null
    @BindView(R.id.seekbarbrightness_edit)
    lateinit var seekbarbrightnessEdit: DiscreteSeekBar

    @BindView(com.talneto.dualphotoframes.R.id.img_delete)
    lateinit var imgDelete: ImageView
    private var mImagename: String? = null
    var images: ArrayList<Image> = arrayListOf()
    private var stickerViewList: ArrayList<DrawableSticker> = arrayListOf()
    private var framePathFromPreviousScreen: String = ""
    var numofclickonframe = 0

    private var interstialAdsTag = ""
    private var fromRemoveAds: String = ""
    private lateinit var mInterstitialAd: InterstitialAd
    private var isInterstitialAdsForFrameClick = false

    /**
     * The lookup runs on first access and the result is cached. That first access must come after
     * setContentView, or findViewById cannot find the view.
     */
    private val motionView: MotionView by lazy {
        findViewById<MotionView>(R.id.motionView)
    }

    private val imgLeft: ImageView by lazy {
        findViewById<ImageView>(R.id.img_left)
    }
    private val parent_root: RelativeLayout by lazy {
        findViewById<RelativeLayout>(R.id.parent_root)
    }

    private val imgRight: ImageView by lazy {
        findViewById<ImageView>(R.id.img_right)
    }

    @BindView(R.id.mAdView)
    lateinit var mAdView: AdView


}
