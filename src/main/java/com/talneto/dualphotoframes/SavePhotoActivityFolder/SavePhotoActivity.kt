/*
 * Shows the finished image passed in the imageUri extra, with home, back, rate, my creations and
 * share actions. onCreate binds views with ButterKnife before initView reads them, then creates
 * and initializes the billing processor. Its onBillingInitialized callback loads ads only when the
 * product in Utils.inAppProductId is not purchased, and otherwise hides the banner. onResume
 * checks the purchase list again after a short delay and hides the banner when it finds the
 * product.
 */
package com.talneto.dualphotoframes.SavePhotoActivityFolder

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.talneto.dualphotoframes.FramesActivity.FramesActivity
import com.talneto.dualphotoframes.MyCreationsActivityFolder.MyCreationsActivity
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.Utils.Utils
import com.talneto.dualphotoframes.Utils.UtilsCal

class SavePhotoActivity : AppCompatActivity(),BillingProcessor.IBillingHandler {

    /**
     * Assigned in onCreate and assigned again on every onResume; onBillingInitialized reads it.
     */
    lateinit var billingProcessor: BillingProcessor

    @BindView(R.id.btn_save)
    lateinit var btn_save: TextView

    @BindView(R.id.txt_title)
    lateinit var txt_title: TextView

    @BindView(R.id.img_back)
    lateinit var img_back: ImageView

    @BindView(R.id.img_save_image)
    lateinit var img_save_image: ImageView

    @BindView(com.talneto.dualphotoframes.R.id.adView)
    lateinit var mAdView: AdView


    /**
     * Image path from the imageUri extra. It is null when the extra is absent, and then initView
     * loads nothing.
     */
    private var compoundPath: String? = null
    override fun onBillingInitialized() {

        // Purchasers get the banner removed from the layout with GONE; everyone else gets an ad
        // request.
        if (!billingProcessor.isPurchased(Utils.inAppProductId)) {

            loadAds()

        } else {

            val adView = findViewById<AdView>(R.id.adView)
            adView.visibility = View.GONE
        }

    }

    /**
     * These callbacks are required by IBillingHandler, and this screen does nothing on a purchase,
     * a restore or an error.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
    }

    override fun onPurchaseHistoryRestored() {

    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_photo)
        // This must run before initView, which reads the bound title, button and image views. It
        // also wires the @OnClick handlers.
        ButterKnife.bind(this)
        initView()

        billingProcessor = BillingProcessor(this, Utils.inAppLicenceKey, this)
        // Starts the billing connection; the ad decision waits for onBillingInitialized rather
        // than running here.
        billingProcessor.initialize()

    }


    private fun loadAds() {

        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

    }


    private fun initView() {

        //        Set device orientation to portrait mode

        if (Build.VERSION.SDK_INT != 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }


        txt_title.text = getString(R.string.saved_image)
        btn_save.text = getString(R.string.home)
        btn_save.visibility = View.VISIBLE
        compoundPath = intent.getStringExtra("imageUri")
        if (compoundPath != null) {
            Glide.with(this).load(compoundPath).into(img_save_image)
        }
    }

    /**
     * Goes to FramesActivity as the root of a new task. CLEAR_TASK with NEW_TASK drops every
     * activity already in the task, so Back from home does not come back here.
     */
    @OnClick(com.talneto.dualphotoframes.R.id.btn_save)
    fun setHomeActivity() {

        val intent = Intent(this, FramesActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()

    }

    @OnClick(com.talneto.dualphotoframes.R.id.img_back)
    fun setBackButton() {

        onBackPressed()

    }

    fun onClickSaveProfile(v: View) {

        // Dispatches by view id to rate, my creations or share, and ignores any other id.
        when (v.id) {

            R.id.rl_rate_app -> {
                val mPackageName = packageName
                UtilsCal.RateApplication(mPackageName, this)
            }
            R.id.rlMyCreation -> startActivity(Intent(this@SavePhotoActivity, MyCreationsActivity::class.java))
            R.id.rl_share -> {
                // compoundPath!! requires that the imageUri extra was supplied.
                UtilsCal.shareImg(compoundPath!!, this)
            }
        }


    }


    override fun onResume() {
        super.onResume()
        billingProcessor = BillingProcessor(this@SavePhotoActivity, Utils.inAppLicenceKey, this@SavePhotoActivity)
        // Runs on the main looper, so getListPurchased touches views on the UI thread 200 ms after
        // resume.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                getListPurchased()
            }
        }, 200)
    }

    /**
     * Uses INVISIBLE, which keeps the banner's space, unlike GONE in onBillingInitialized. A null
     * or empty list leaves the banner as it is. Any exception is printed and swallowed, which also
     * leaves the ads unchanged.
     */
    private fun getListPurchased() {
        try {
            val listPurchased = Utils.sListPurchasedProduct(this@SavePhotoActivity, this@SavePhotoActivity)
            if (listPurchased != null) {
                if (listPurchased.size > 0) {
                    for (i in listPurchased.indices) {
                        println("listPurchased  :: " + listPurchased[i])
                        if (listPurchased[i].equals(Utils.inAppProductId)) {
                            val adView = findViewById<AdView>(R.id.adView)
                            adView.visibility = View.INVISIBLE
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Tries the store app through the market scheme first. If no activity handles it, it opens the
     * store web page for the same package id instead.
     */
    private fun RateApplication(paramString: String) {
        try {
            startActivity(Intent("android.intent.action.VIEW", Uri.parse("market://details?id=$paramString")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=$paramString")))
        }

    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which is how
     * startActivity resolves implicit intents. A true result therefore means at least one such
     * handler exists.
     */
    fun isAvailable(intent: Intent): Boolean {
        val packageManager = packageManager
        val list = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }


    /**
     * Sends compoundPath as an image stream with read permission granted. The intent is started
     * only when isAvailable finds a handler; otherwise a toast is shown.
     */
    private fun shareImg() {

        val sharingText = "" + getString(R.string.app_name) + "  " + "Install from this link" +
                "   https://play.google.com/store/apps/details?id=com.talneto.dualphotoframes"

        val myUri = Uri.parse("android.resource://com.code2care.example.whatsappintegrationexample/drawable/mona")
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, sharingText)
        sharingIntent.type = "text/plain"
        val imageUri = Uri.parse(compoundPath)
        sharingIntent.type = "image/*"
        //Add the URI to the Intent.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri)

        //Adding granter flag as like below.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)


        sharingIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, "Share image using")
        if (isAvailable(sharingIntent)) {
            startActivity(sharingIntent)
        } else {
            Toast.makeText(this, "There is no app available for this task", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * img_back reaches this through setBackButton.
     */
    override fun onBackPressed() {
        super.onBackPressed()

    }


}
