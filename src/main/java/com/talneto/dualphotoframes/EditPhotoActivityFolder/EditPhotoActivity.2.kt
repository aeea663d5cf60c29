package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.app.Dialog
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu

import butterknife.BindView
import butterknife.ButterKnife

import com.anjlab.android.iab.v3.BillingProcessor
import com.google.android.gms.ads.AdView
import com.google.firebase.FirebaseApp
import com.google.firebase.storage.FirebaseStorage
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.Utils.Utils
import com.talneto.dualphotoframes.Utils.UtilsCal
import com.talneto.dualphotoframes.motionview.MotionView
import com.talneto.dualphotoframes.motionview.ScaleEntity
import com.xiaopo.flying.sticker.BitmapStickerIcon
import com.xiaopo.flying.sticker.DeleteIconEvent
import com.xiaopo.flying.sticker.FlipHorizontallyEvent
import com.xiaopo.flying.sticker.Sticker
import com.xiaopo.flying.sticker.StickerView
import com.xiaopo.flying.sticker.TextSticker
import com.xiaopo.flying.sticker.ZoomIconEvent
import java.util.Arrays

/**
 * Photo editing screen that places stickers on a StickerView and also handles effects, frames,
 * scaling and billing callbacks.
 */
class EditPhotoActivity : AppCompatActivity(), OnClickMainItems, OnClickEffect, OnClickFrame, ScaleEntity, MotionView.CheckIfEntityClicked, OnClickStickers, BillingProcessor.IBillingHandler {

    @BindView(R.id.rv_main_items)
    lateinit var rvMainItems: RecyclerView
    @BindView(R.id.imgMore)
    lateinit var imgMore: ImageView
    var imgViewType = 'l'

    var visitfrom = ""

    private var drawable = R.drawable.dog

    var lastbrightnessprogress: Int = 0

    internal var moveBitmapBase: Bitmap? = null

    var lastEventLeft: FloatArray? = null
    var lastEventRight: FloatArray? = null

    lateinit var sharedpreferences: SharedPreferences
    val MyPREFERENCES = ""
    lateinit var editor: SharedPreferences.Editor
    private var numberOfStickerView: Int = 0

    lateinit var billingProcessor: BillingProcessor

    private var dialog: Dialog? = null

    internal lateinit var storage: FirebaseStorage

    var popupMenu: PopupMenu? = null

    @BindView(R.id.img_delete)
    lateinit var imgDelete: ImageView

    @BindView(R.id.mContentRootView)
    lateinit var mContentRootView: StickerView

    var deleteIcon: BitmapStickerIcon? = null
    var zoomIcon: BitmapStickerIcon? = null
    var flipIcon: BitmapStickerIcon? = null

    internal var statusBarHeight: Int? = null

    internal var frameSelectedModal: FrameModal? = null

    @BindView(R.id.adView)
    lateinit var mAdView:AdView

    var isInterstitialAdsForFrameClick=false

    var framePathFromPreviousScreen:String = ""

    var interstialAdsTag:String = ""

    var fromRemoveAds:String = ""

    /**
     * Binds views, reads the chosen frame, then wires billing, the more menu and the sticker
     * canvas; the view setup depends on the binding step.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_photo)
        // Must run before any @BindView field is touched; those lateinit views are unset until
        // binding.
        ButterKnife.bind(this)
        //Firebase Init
        FirebaseApp.initializeApp(this)
        statusBarHeight = getStatusBarHeight()
        storage = FirebaseStorage.getInstance()

        // Intent received with the selected frame
        if (intent.hasExtra("frame")) {
            // Only read when the "frame" extra is present; otherwise frameSelectedModal stays
            // null. A value of another type fails the cast.
            frameSelectedModal = intent.extras.getSerializable("frame") as FrameModal
        }

        dialog = UtilsCal.initProgressDialog(this)

        initView()

        // This activity is the billing handler, so purchase and init callbacks arrive here.
        billingProcessor = BillingProcessor(this, Utils.inAppLicenceKey, this)
        billingProcessor.initialize()
        imgMore.visibility = View.VISIBLE

        popupMenu = PopupMenu(this, imgMore, Gravity.START)
        popupMenu!!.inflate(R.menu.more_tab_menu)
        // Menu picks are routed through onOptionsItemSelected, so the activity's options handler
        // also serves this popup.
        popupMenu!!.setOnMenuItemClickListener { menuItem -> onOptionsItemSelected(menuItem) }
        imgMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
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
                    // Runs in finally so the menu opens even when the reflective icon call throws.
                    popupMenu!!.show()
                }
            }
        })

        // initialize sticker icons
        val drawableDelete = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp)

        // Delete sits at the top-left corner, zoom at bottom-right and flip at top-right of each
        // sticker.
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

        // A white background under the stickers.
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
                // Icons and borders are set again each time a sticker is added, clicked or
                // touched, so every sticker shows the delete, zoom and flip handles.
                mContentRootView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon))
                mContentRootView.setBorderAndIcons(true, true)
            }

            //When sticker clicked and selected
            override fun onStickerClicked(sticker: Sticker) {
                if (sticker is TextSticker) {
                    sticker.setTextColor(Color.RED)
                    // replace redraws the clicked text sticker with its new red colour before the
                    // view is invalidated.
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
                // Keeps the sticker count in step with deletions; deleting an untracked sticker
                // can push it below zero.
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

        mContentRootView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                println("Sticker Touch")
                mContentRootView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon))
                mContentRootView.setBorderAndIcons(true, true)
                // Returning false leaves the touch unconsumed, so StickerView still drags, zooms
                // and selects stickers.
                return false
            }
        })
    }


}
