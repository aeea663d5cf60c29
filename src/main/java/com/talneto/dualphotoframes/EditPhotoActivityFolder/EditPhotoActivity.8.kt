package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.anjlab.android.iab.v3.BillingProcessor
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.Utils.FileUtils
import com.talneto.dualphotoframes.Utils.Utils
import com.talneto.dualphotoframes.Utils.UtilsCal
import com.talneto.dualphotoframes.motionview.MotionView
import com.talneto.dualphotoframes.motionview.ScaleEntity
import com.talneto.dualphotoframes.motionview.entity.ImageEntity
import com.talneto.dualphotoframes.motionview.modalclass.Layer

import java.io.File

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar

class EditPhotoActivity : AppCompatActivity(), OnClickMainItems, OnClickEffect, OnClickFrame, ScaleEntity, MotionView.CheckIfEntityClicked, OnClickStickers, BillingProcessor.IBillingHandler {

    override fun getFramePosition(pos: Int, frameModal: FrameModal) {
        // Clears the previous frame first so it does not stay visible while the new one loads.
        imgFrame.setImageResource(0)

        // Scrolls one item past the tapped one in the direction of travel so the next frame stays
        // in view; the pos > 0 check keeps the target from going below zero.
        if (pos - 1 < sizeofFrame) {
            if (lastPos < pos) {

                rvSubItems.smoothScrollToPosition(pos + 1)
            } else {
                if (pos > 0) {
                    rvSubItems.smoothScrollToPosition(pos - 1)
                }
            }
        }

        // Every seventh frame tap shows an interstitial unless the in-app product is purchased;
        // showInterstialAd resets the count to zero, so the next ad needs seven more taps.
        numofclickonframe++

        if (numofclickonframe % 7 == 0 && numofclickonframe / 7 > 0) {

            if (billingProcessor.isPurchased(Utils.inAppProductId)) {
            } else {

                    showInterstialAd()

            }
        }

        lastPos = pos
        var filepath = ""
        // A copy already under the frames folder wins over a download; the remote URL is used only
        // when that file is missing and the device is online.
        val fileOfforiginal = File(UtilsCal.getFilePathofFrames(this), frameModal.frameImage)
        if (fileOfforiginal.exists()) {
            filepath = fileOfforiginal.absolutePath
        } else {
            if (UtilsCal.CheckInternetConectivityandShowToast(this)) {
                filepath = "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/" + frameModal.frameImage + "?alt=media"
            }
        }


        // A zero result loads from filepath without cropping; otherwise the drawable comes from
        // internal storage and is center-cropped.
        if (getImagesBitmap(frameModal.frameImage) == 0) {
            var options = RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)

            // Tied to the application context, so the load follows the app's lifecycle rather than
            // this activity's.
            Glide
                    .with(applicationContext)
                    .load(filepath)
                    .apply(options)
                    .listener(MyImageRequestListener(FramePositionListener1(this, frameModal)))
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
                    .listener(MyImageRequestListener(FramePositionListener2(this, frameModal)))
                    .into(imgFrame)
        }
    }

    /**
     * Only builds and loads the ad; showing it is left to the listener attached after loadAd.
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
     * During the countdown every tick keeps frame-click ads flagged on; when it ends the flag is
     * cleared and the ad is shown.
     */
    private fun timer(millisInFuture: Long, countDownInterval: Long, interstitialAd: InterstitialAd): CountDownTimer {
        return object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                println("millisUntilFinished :: $millisUntilFinished")
                setInterstitialAdsForFrameClick(true)
            }

            override fun onFinish() {
                println("Finished")
                setInterstitialAdsForFrameClick(false)
                interstitialAd.show()
            }
        }
    }


    @BindView(R.id.rv_sub_items)
    lateinit var rvSubItems: RecyclerView


    @BindView(R.id.img_frame)
    lateinit var imgFrame: ImageView

    lateinit var billingProcessor: BillingProcessor


    /**
     * Returns a new bitmap. For angles that are not multiples of 90 it is sized to the rotated
     * bounds, so it can be larger than the source.
     */
    private fun rotateImageValueFromReal(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    internal fun getRealPathFromURI(contentURI: Uri): String {
        return FileUtils.getFilePathFromUri(this@EditPhotoActivity, contentURI)
    }



    private var selectedAction: String? = null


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
        // Assigned only in onItemSelected, and it must be set before any style button is pressed;
        // reading it earlier throws.
        lateinit var myFont: Typeface


        val fontcategory = resources.getStringArray(R.array.fontcategory)
        var list: MutableList<String> = fontcategory.toMutableList()
        val adapter = SpinerAdapter(this, list)
        buttonchange.adapter = adapter
        buttonchange.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {


            override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
                myFont = Typeface.createFromAsset(assets,
                        "fonts/" + list[i])
                tatootext.typeface = myFont
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }

        arightbutton.setOnClickListener(CustomDialogListener2(tatootext))
        alignleftbutton.setOnClickListener(CustomDialogListener3(tatootext))
        center.setOnClickListener(CustomDialogListener4(tatootext))
        imgtextcolor.setOnClickListener(CustomDialogListener5(this, tatootext))

        // The style buttons read the font chosen in the spinner at click time
        bold.setOnClickListener { tatootext.setTypeface(myFont, Typeface.BOLD) }

        italic.setOnClickListener { tatootext.setTypeface(myFont, Typeface.ITALIC) }

        bolditalik.setOnClickListener { tatootext.setTypeface(myFont, Typeface.BOLD_ITALIC) }

        normal.setOnClickListener { tatootext.setTypeface(myFont, Typeface.NORMAL) }
        seekbarbrightness.progress = 25
        seekbarbrightness.setOnProgressChangeListener(CustomDialogListener10(tatootext))

        val okbuttonListener = CustomDialogListener11(this, okbutton, tatootext, imglayout, dialog)
        okbutton.setOnClickListener(okbuttonListener)
        cancelbutton.setOnClickListener(CustomDialogListener12(dialog))
        val window = dialog.window
        // Full width with a transparent window background, so only the layout's own drawing shows.
        window?.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wlp = window!!.attributes
        wlp.gravity = Gravity.CENTER
        window.attributes = wlp
        dialog.show()
    }

    /**
     * The layout must already be measured; a zero width or height makes createBitmap throw.
     * ARGB_8888 keeps the transparent areas.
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

     fun addStickerView(bitmap: Bitmap) {
        selectedAction = "sticker"
        getMotionView().visibility = View.VISIBLE
        // Posted so the entity is built after the view becomes visible and has been laid out,
        // because its size is taken from the view's width and height.
        getMotionView().post(object : Runnable {

            override fun run() {

                val layer = Layer()
                val entity = ImageEntity(layer, bitmap, getMotionView().width,
                        getMotionView().height)
                getMotionView().addEntityAndPosition(entity)
            }
        })
    }

    private var numofclickonframe: Int = 0
    private var lastPos: Int = 0
    private var sizeofFrame: Int = 0
    private lateinit var handler: Handler
    private lateinit var runnable: Runnable

    /**
     * Debounces scaling: each call cancels the pending runnable and re-posts it, so it runs once,
     * one second after the last scale event. handler and runnable must be initialised before the
     * first call.
     */
    override fun scalePos(pos: Float) {
        isUpdatebyscale = true
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, 1000)

    }
    private var isUpdatebyscale: Boolean = false

    @OnClick(R.id.btnBack)
    fun backOnClick(){
        onBackPressed()
    }

    /**
     * Leaving needs confirmation; the activity finishes only when Ok is chosen.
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
        b.setNegativeButton("Cancel", CancelDialogListener)
        val alert = b.create()
        alert.show()
    }

}
