/*
 * Shows a horizontal strip of photo frames, previews the tapped one and passes it to
 * EditPhotoActivity through the Next button. The frame list comes from the JSON cached under
 * "framearrydata" in SharedPreferences, or from the bundled Config.FramesObj when there is no
 * cache and no connection, and FramesDataLoader is started with this activity on every create. One
 * second after onCreate, the list is copied into a FrameAdapter whose clicks come back through
 * getFramePosition. That method loads the preview with Glide from a bundled drawable, a local file
 * or a Firebase Storage URL, and records the selection only when the load succeeds.
 * BillingProcessor callbacks and a click counter decide whether banner and interstitial ads
 * appear.
 */
package com.talneto.dualphotoframes.FramesActivity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.talneto.dualphotoframes.EditPhotoActivityFolder.EditPhotoActivity
import com.talneto.dualphotoframes.EditPhotoActivityFolder.FrameAdapter
import com.talneto.dualphotoframes.EditPhotoActivityFolder.FrameModal
import com.talneto.dualphotoframes.EditPhotoActivityFolder.ImageRequestCallback
import com.talneto.dualphotoframes.EditPhotoActivityFolder.InterstialAdListener
import com.talneto.dualphotoframes.EditPhotoActivityFolder.MyImageRequestListener
import com.talneto.dualphotoframes.EditPhotoActivityFolder.OnClickFrame
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.Utils.Config
import com.talneto.dualphotoframes.Utils.Utils
import com.talneto.dualphotoframes.Utils.UtilsCal

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.android.synthetic.main.activity_frames.*

import org.json.JSONObject

class FramesActivity : AppCompatActivity(), OnClickFrame, BillingProcessor.IBillingHandler {

    internal lateinit var frameAdapter: FrameAdapter
    lateinit var billingProcessor: BillingProcessor
    /**
     * Starts as an empty FrameModal and is replaced only in the Glide success callbacks, so Next
     * sends the last frame that actually finished loading.
     */
    internal var frameSelectedModal: FrameModal = FrameModal()
    internal var previousFrameModal: FrameModal = FrameModal()
    internal lateinit var mDatabase: DatabaseReference
    internal lateinit var storage: FirebaseStorage
    internal lateinit var frameModalArray: ArrayList<FrameModal>
    // The database listeners this screen added, by node; onDestroy removes them.
    internal val valueEventListeners = CopyOnWriteArrayList<Pair<String, ValueEventListener>>()
    private lateinit var dialog: Dialog
    lateinit var sharedpreferences: SharedPreferences
    /**
     * List size captured when the adapter is built, so it stays 0 for clicks that arrive before
     * the one-second delay ends.
     */
    private var sizeofFrame: Int = 0
    /**
     * Position of the previous click; getFramePosition compares against it to pick the scroll
     * direction.
     */
    private var lastPos: Int = 0
    /**
     * Frame clicks counted since the last interstitial; showInterstialAd resets it to 0.
     */
    private var numofclickonframe: Int = 0
    /**
     * Makes onCreate preview the first frame of whichever list it loaded, once.
     */
    internal var firstTym = true
    val MyPREFERENCES = "CouplePic"
    var path = ""
    var interstialAdsTag = ""
    lateinit var editor: SharedPreferences.Editor

    fun getSizeofFrame(): Int {
        return sizeofFrame
    }

    fun setSizeofFrame(sizeofFrame: Int) {
        this.sizeofFrame = sizeofFrame
    }

    fun getLastPos(): Int {
        return lastPos
    }

    fun setLastPos(lastPos: Int) {
        this.lastPos = lastPos
    }

    fun getNumofclickonframe(): Int {
        return numofclickonframe
    }

    fun setNumofclickonframe(numofclickonframe: Int) {
        this.numofclickonframe = numofclickonframe
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frames)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val context: Context = this@FramesActivity
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Stores a pending scroll to position 2 with a 20 px offset, applied once the adapter set
        // later lays out items.
        linearLayoutManager.scrollToPositionWithOffset(2, 20)
        rv_Frames.layoutManager = linearLayoutManager
        dialog = UtilsCal.initProgressDialog(context)
        storage = FirebaseStorage.getInstance()
        mDatabase = FirebaseDatabase.getInstance().reference
        frameModalArray = ArrayList<FrameModal>()
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)
        // The handler is this activity, so onBillingInitialized runs once initialize finishes and
        // decides whether to load the banner.
        billingProcessor = BillingProcessor(context, Utils.inAppLicenceKey, this)
        billingProcessor.initialize()

        // startActivity returns at once, so the progress dialog is dismissed right after it is
        // shown.
        btnNext.setOnClickListener {
            showDialog()
            val intent = Intent(this@FramesActivity, EditPhotoActivity::class.java)
            intent.putExtra("frame", frameSelectedModal)
            startActivity(intent)
            hideDialog()
        }

        imgBack.setOnClickListener { finish() }
        val gson = Gson()
        val json = sharedpreferences.getString("framearrydata", "")
        // The anonymous TypeToken subclass keeps the generic list type so Gson can build
        // FrameModal elements.
        val type = object : TypeToken<ArrayList<FrameModal?>?>() {}.type

        // Only an empty or missing cache takes this branch; the TypeToken type is never null here.
        if (json == null || type == null || TextUtils.isEmpty(json)) {
            if (UtilsCal.CheckInternetConectivityandShowToast(this@FramesActivity)) {
                showDialog()
                getFramesData()
            } else {
                try {
                    // Offline without cached data: fall back to the bundled frame list
                    frameModalArray = gson.fromJson(JSONObject(Config.FramesObj).getString("Frames"), type)
                    // Previews frame 0 so the screen opens with a selection.
                    if (firstTym) {
                        firstTym = false
                        if (frameModalArray.size > 0) {
                            getFramePosition(0, frameModalArray[0])
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }
            }
        } else {
            frameModalArray = gson.fromJson(json, type)
            if (firstTym) {
                firstTym = false
                if (frameModalArray.size > 0) {
                    getFramePosition(0, frameModalArray[0])
                }
            }
        }
        // Runs on every create, whether or not cached data was found.
        getFramesData()
        // Builds the adapter from whatever frameModalArray holds one second from now.
        getFramesFromFirebaseRecycler()
    }

    /**
     * Scans the purchase list for the ad-free product; a match is stored in interstialAdsTag and
     * hides the banner, and any exception is only printed.
     */
    private fun getListPurchased() {
        try {
            val listPurchased = Utils.sListPurchasedProduct(this, this)
            if (listPurchased != null && listPurchased.size > 0) {
                val sizePurchased = listPurchased.size
                for (i in 0 until sizePurchased) {
                    System.out.println("listPurchased  :: " + listPurchased[i])
                    if (listPurchased[i] == Utils.inAppProductId) {
                        interstialAdsTag = listPurchased[i]
                        adView.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBillingInitialized() {
        if (!billingProcessor.isPurchased(Utils.inAppProductId)) {
            loadAds()
        } else {
            adView.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Replaces the processor built in onCreate, then reads purchases 200 ms later on the main
        // thread.
        billingProcessor = BillingProcessor(this@FramesActivity, Utils.inAppLicenceKey, this@FramesActivity)
        Handler().postDelayed({ getListPurchased() }, 200)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each listener is removed from the reference rebuilt from its stored node path.
        for ((node, listener) in valueEventListeners) mDatabase.database.getReference(node).removeEventListener(listener)
    }

    private fun loadAds() {
        val adRequest = AdRequest.Builder()
                .build()
        adView.loadAd(adRequest)
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
    }

    override fun onPurchaseHistoryRestored() {
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
    }

    /**
     * Skipping show while finishing avoids adding a dialog window to an activity that is being
     * torn down.
     */
    private fun showDialog() {
        if (!isFinishing) {
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
    }

    internal fun hideDialog() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun getFramesData() {
        val framesDataLoader = FramesDataLoader(this@FramesActivity)
        framesDataLoader.start()
    }

    private fun getFramesFromFirebaseRecycler() {
        // The copy gives the adapter its own list, separate from frameModalArray, which later
        // assignments replace.
        Handler().postDelayed(Runnable {
            previousFrameModal = frameSelectedModal
            rv_Frames.visibility = View.VISIBLE
            val list = ArrayList<FrameModal>()
            list.addAll(frameModalArray)
            sizeofFrame = list.size
            frameAdapter = FrameAdapter(this@FramesActivity, list, this@FramesActivity)
            rv_Frames.adapter = frameAdapter
            rv_Frames.visibility = View.VISIBLE
        }, 1000)
    }

    /**
     * Clears the preview, then scrolls so the neighbour past the click is visible: with lastPos 3,
     * tapping 5 scrolls to 6, tapping 2 scrolls to 1, and tapping 0 does not scroll.
     */
    override fun getFramePosition(pos: Int, frameModal: FrameModal) {
        imgFrame.setImageResource(android.R.color.transparent)
        if (pos - 1 < sizeofFrame) {
            if (lastPos < pos) {
                rv_Frames.smoothScrollToPosition(pos + 1)
            } else if (pos > 0) {
                rv_Frames.smoothScrollToPosition(pos - 1)
            }
        }
        numofclickonframe += 1
        // Every seventh frame click shows an interstitial unless the ad-free product is owned
        if (numofclickonframe % 7 == 0 && numofclickonframe / 7 > 0) {
            // When the product is owned, the counter is not reset, so the check repeats at 14, 21
            // and so on.
            if (!billingProcessor.isPurchased(Utils.inAppProductId)) {
                showInterstialAd()
            }
        }
        lastPos = pos
        // A frame file already on disk wins; otherwise, if online, the Storage download URL is
        // used, and offline the previous path is kept.
        val filesDir = UtilsCal.getFilePathofFrames(this@FramesActivity)
        val file = File(filesDir, frameModal.frameImage)

        if (file.exists()) {
            path = file.absolutePath
        } else {
            if (UtilsCal.CheckInternetConectivityandShowToast(this@FramesActivity)) {
                path = "https://firebasestorage.googleapis.com/v0/b/frames-storage.example/o/" + frameModal.frameImage + "?alt=media"
            }
        }
        // A bundled drawable with the same base name takes priority over path, which is then
        // ignored.
        if (getImagesBitmap(frameModal.frameImage) == 0) {
            val requestOptions = RequestOptions()
            requestOptions.dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
            // The image is loaded with the application context, so the request is not tied to this
            // activity's lifecycle.
            Glide.with(applicationContext).load(path).apply(requestOptions).listener(MyImageRequestListener(object : ImageRequestCallback {
                override fun onSuccess(dataSource: String) {
                    frameSelectedModal = frameModal
                }

                override fun onFailure(message: String?) {}
            })).into(imgFrame)
        } else {
            val requestOptions = RequestOptions()
            requestOptions.centerCrop().dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)
            Glide.with(applicationContext).load(getDrawableFromInternal(frameModal.frameImage)).apply(requestOptions).listener(MyImageRequestListener(object : ImageRequestCallback {
                override fun onSuccess(dataSource: String) {
                    frameSelectedModal = frameModal
                }

                override fun onFailure(message: String?) {}
            })).into(imgFrame)
        }
    }


    /**
     * Resets the click counter and starts loading a new interstitial; InterstialAdListener
     * receives the ad object to act on its load events.
     */
    private fun showInterstialAd() {
        numofclickonframe = 0
        val mInterstitialAd = InterstitialAd(this@FramesActivity)
        mInterstitialAd.adUnitId = this.getString(R.string.interstial_ads_unit_id)
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
        mInterstitialAd.adListener = InterstialAdListener(mInterstitialAd)
    }

    // Resource name without the file extension, 0 if no bundled drawable exists
    private fun getImagesBitmap(image: String): Int {
        var image = image
        // Cuts at the first dot, so "frame_12.png" becomes "frame_12" and "a.b.png" becomes "a";
        // getIdentifier then returns 0 when no such drawable exists.
        if (image.contains(".")) {
            val endIndex = image.indexOf(".")
            image = image.substring(0, endIndex)
        }
        return resources.getIdentifier(image, "drawable", packageName)
    }

    /**
     * getIdentifier yields 0 for a missing name and getDrawable would throw on it, which is why
     * this is only called after getImagesBitmap returned a nonzero id.
     */
    private fun getDrawableFromInternal(image: String): Drawable {
        var image = image
        if (image.contains(".")) {
            val endIndex = image.indexOf(".")
            image = image.substring(0, endIndex)
        }
        return resources.getDrawable(resources.getIdentifier(image, "drawable", packageName))
    }
}
