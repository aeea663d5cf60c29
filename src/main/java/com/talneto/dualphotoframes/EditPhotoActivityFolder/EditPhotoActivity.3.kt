package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.Utils.Config
import com.talneto.dualphotoframes.Utils.Utils
import com.talneto.dualphotoframes.Utils.UtilsCal
import com.talneto.dualphotoframes.motionview.MotionView
import com.talneto.dualphotoframes.motionview.ScaleEntity
import java.util.Calendar
import org.json.JSONObject

/**
 * Two-photo frame editor. The billing callbacks decide whether the banner, the interstitial and
 * the "remove ads" menu item stay in use.
 */
class EditPhotoActivity : AppCompatActivity(), OnClickMainItems,
    OnClickEffect, OnClickFrame , ScaleEntity, MotionView.CheckIfEntityClicked ,OnClickStickers
    , BillingProcessor.IBillingHandler {

    private var drawable: Int = R.drawable.dog
    var visitfrom = ""
    private lateinit var mInterstitialAd: InterstitialAd
    @BindView(R.id.btn_save)
    lateinit var btnSave: TextView
    @BindView(R.id.rv_sub_items)
    lateinit var rvSubItems: RecyclerView
    @BindView(R.id.txt_title)
    lateinit var txtTitle: TextView
    @BindView(R.id.bottom_sheet)
    lateinit var layoutBottomSheet: RelativeLayout
    @BindView(R.id.img_delete)
    lateinit var imgDelete: ImageView
    @BindView(R.id.img_frame)
    lateinit var imgFrame: ImageView
    private val MyPREFERENCES: String = "MyPrefs"
    lateinit var sharedpreferences: SharedPreferences
    lateinit var frameModalArray: ArrayList<FrameModal>
    lateinit var stickerModalArray: ArrayList<StickerModal>

    private var interstialAdsTag: String = ""

    // Ads load only when the in-app product is not owned. An owner gets the banner hidden and the
    // remove-ads item removed instead.
    override fun onBillingInitialized() {
        println("inApp initialized  :: ")

        if (!billingProcessor.isPurchased(Utils.inAppProductId)) {
            loadAds()

        } else {
            findViewById<AdView>(R.id.adView).visibility = View.GONE
            popupMenu!!.menu.findItem(R.id.removeAds).isVisible = false

        }
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        println("inApp productId  :: $productId")
        println("inApp details  :: $details")
        Toast.makeText(this, "in-app purchased", Toast.LENGTH_SHORT).show()
        findViewById<AdView>(R.id.adView).visibility = View.GONE
        popupMenu!!.menu.findItem(R.id.removeAds).isVisible = false
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        println("inApp errorCode  :: $errorCode")
        println("inApp error  :: $error")

    }

    override fun onPurchaseHistoryRestored() {
        println("inApp history  :: ")
    }

    lateinit var billingProcessor: BillingProcessor
    @BindView(R.id.mAdView)
    lateinit var mAdView: AdView
    private var popupMenu: PopupMenu? = null

    private var buildVer: Boolean = false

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

    // True when at least one activity accepts the intent with MATCH_DEFAULT_ONLY, so startActivity
    // is called only when something can handle it.
    private fun isAvailable(intent: Intent): Boolean {
        val packageManager = packageManager
        val list = packageManager.queryIntentActivities(
            intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )
        return list.size > 0
    }

    private lateinit var mImagename: String
    private var fromRemoveAds: String = ""

    private lateinit var mDatabase: DatabaseReference

    private lateinit var icon: Bitmap
    private lateinit var imageLeftBitMap: Bitmap
    private lateinit var imageRightBitmap: Bitmap

    private var movableLeft: Boolean = false
    private var movableRight: Boolean = false

    internal var firstTym: Boolean = false
    var frameSelectedModal: FrameModal? = null

    @SuppressLint("NewApi")
    private fun initView() {

        // Portrait is locked on every API level except 26, where the orientation is left unset.
        if (Build.VERSION.SDK_INT != 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }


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
        // Both slots start with the same placeholder bitmap until real images replace them.
        imageLeftBitMap = icon

        imageRightBitmap = icon



        mDatabase = FirebaseDatabase.getInstance().reference
        layoutBottomSheet.visibility = View.GONE
        imgDelete.visibility = View.GONE

        val calendar = Calendar.getInstance()

        // The save name carries the current epoch milliseconds, so saves made at different
        // milliseconds get different files.
        mImagename = "image" + calendar.timeInMillis + ".png"
        buildVer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

        addMainRecyclerViewData()
        stickerModalArray = ArrayList()
        frameModalArray = ArrayList()

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        layoutManager.scrollToPositionWithOffset(2, 20)
        rvSubItems.layoutManager = layoutManager


        addStickersData()

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)

        val gson = Gson()
        val SavedFramestring = sharedpreferences.getString("framearrydata", "")
        val type = object : TypeToken<ArrayList<FrameModal>>() {

        }.type

        // The frame list comes from the JSON cached in preferences when it is non-empty. Otherwise
        // it is fetched when online, or parsed from the bundled Config.FramesObj "Frames" array
        // when offline.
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
                    // On malformed bundled JSON the frame list stays the empty list created above.
                    e.printStackTrace()
                }


            }
        }
        getFramesData()


        if (frameSelectedModal != null) {
            getFramePosition(0, frameSelectedModal!!)

        }
        imgFrame.visibility = View.VISIBLE

        setImageMatrix()
        motionView!!.setScalEntity(this)


        setBrightnessOfImage()
        val height: Int
        val width = UtilsCal.getWidthOfScreen(this)

        val deviceWidth: Double = width.toDouble()

        // Photo area keeps a 6:5 width to height ratio
        height = (deviceWidth / 6 * 5).toInt()
       // For a screen 1080 px wide the height is 1080 / 6 * 5 = 900 px. Both photo views, the
       // root, the frame and the motion view get that height so they overlay exactly.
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


        // Both photo views start hidden.
        imgRight.visibility = View.INVISIBLE
        imgLeft.visibility = View.INVISIBLE


        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdFailedToLoad(errorCode: Int) {
            }

            override fun onAdOpened() {
            }

            override fun onAdLeftApplication() {
            }

            // When an interstitial is shown first, saving waits until it is closed. Setting
            // visitfrom makes the next onResume request a fresh ad.
            override fun onAdClosed() {
                visitfrom = "save"
                showDialog()
                generateBitmap()

            }
        }

    }

    // Returns 0 when the platform dimension cannot be found.
    private fun getStatusBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    @OnClick(R.id.btn_save)
    fun btnSave() {

        // Saving needs both movableLeft and movableRight set. Otherwise the user is asked to pick
        // images.
        if (movableLeft && movableRight) {


            if (UtilsCal.CheckInternetConectivityandShowToast(this)) {

                if (!billingProcessor.isPurchased(Utils.inAppProductId)) {
                    // A shown interstitial has to be loaded again before it can show. When none is
                    // ready, one is requested for next time and the image is saved at once.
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
                // Offline saves skip the ad. The flag still makes onResume request a new one.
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

        btnSave.isEnabled = true

        // The reload happens once per save and the flag is cleared, so ordinary resumes do not
        // request more ads.
        if (visitfrom != "") {
            visitfrom = ""
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }


        // A new BillingProcessor is made on every resume. Its callbacks (onBillingInitialized and
        // the others) arrive on this activity.
        billingProcessor = BillingProcessor(this, Utils.inAppLicenceKey, this)

        // The purchase check runs 200 ms after the processor is created.
        Handler().postDelayed({
            getListPurchased()

        }, 200)


    }


    private fun getListPurchased() {
        try {
            // A non-empty fromRemoveAds starts the purchase flow, then is cleared so the flow
            // starts only once.
            if (fromRemoveAds.isNotEmpty()) {
                billingProcessor.purchase(this, Utils.inAppProductId)
                fromRemoveAds = ""
            }

            val listPurchased = Utils.sListPurchasedProduct(this, this)
            if (listPurchased != null && listPurchased.size > 0) {
                for (i in listPurchased.indices) {
                    println("listPurchased  :: " + listPurchased[i])
                    // Only the configured product id hides the banner and the remove-ads item and
                    // is kept in interstialAdsTag.
                    if (listPurchased[i] == Utils.inAppProductId) {
                        interstialAdsTag = listPurchased[i]
                        //code for remove banner and interstial ads
                        mAdView.visibility = View.GONE
                        popupMenu!!.menu.findItem(R.id.removeAds).isVisible = false

                    }

                }
            }
        } catch (e: Exception) {
            // Any failure here is only logged, and the current ad visibility is left unchanged.
            e.printStackTrace()
        }
    }

}
