package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import butterknife.BindView
import butterknife.OnClick

import com.anjlab.android.iab.v3.BillingProcessor
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.Utils.UtilsCal
import com.talneto.dualphotoframes.motionview.MotionView
import com.talneto.dualphotoframes.motionview.ScaleEntity
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.StickerView
import java.util.Calendar
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar

class EditPhotoActivity : AppCompatActivity(), OnClickMainItems, OnClickEffect, OnClickFrame,
    ScaleEntity, MotionView.CheckIfEntityClicked, OnClickStickers,
    BillingProcessor.IBillingHandler {

    @BindView(R.id.rv_main_items)
    lateinit var rvMainItems: RecyclerView

    private var movableLeft = false
    private var movableRight = false

    @BindView(R.id.seekbarbrightness_edit)
    lateinit var seekbarbrightnessEdit: DiscreteSeekBar

    @BindView(R.id.bottom_sheet)
    lateinit var layoutBottomSheet: RelativeLayout
    lateinit var frameModalArray: ArrayList<FrameModal>
    private var selectedAction: String? = null
    /**
     * 'l' and 'r' choose the left or right image. The when blocks ignore any other value.
     */
    var imgViewType: Char = 'l'
    set(value) {
        field = value
    }

    @BindView(R.id.adView)
    lateinit var mAdView: AdView

    var imageLeftBitMap_f: Bitmap? = null
    var imageRightBitmap_f: Bitmap? = null

    var frameSelectedModal: FrameModal? = null
    private lateinit var frameModal_d: FrameModal
    private var movableImg = 'c'

    private var lastbrightnessprogress: Int = 0

    @BindView(R.id.img_delete)
    lateinit var imgDelete: ImageView

    @BindView(R.id.img_frame)
    lateinit var imgFrame: ImageView

    @BindView(R.id.mContentRootView)
    lateinit var mContentRootView: StickerView

    override fun checkEntityCount(entityCount: Int) {
        // The delete icon shows only when exactly one entity exists. Zero or several entities hide
        // it.
        if (entityCount == 1) {

            imgDelete.visibility = View.VISIBLE
        } else {
            imgDelete.visibility = View.GONE
        }
    }

    @OnClick(R.id.delete_img)
    fun deleteSeleteEntity() {

        motionView.deletedSelectedEntity(motionView.getSelectedEntity())
    }

    var imageLeftBitMap_effect_dupli: Bitmap? = null
    var imageRightBitmap_effect_dupli: Bitmap? = null

    @OnClick(R.id.cancel_bottom_sheet)
    fun cancelBottomSheet() {

        if (selectedAction.equals("effect")) {

            selectedAction = ""


            when (this.imgViewType) {
                'l' -> {
                    // A side is restored only when it holds an image, and imgViewType picks the
                    // side.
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
            // the third entry of frameModalArray, or keeps frameModal_d when the list has 2 or
            // fewer entries.
            if (frameModal_d.frameImage != "" && frameModal_d.frameImage != "0") {
                val url = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/" + frameModal_d.frameImage + "?alt=media"
                // getImagesBitmap returns 0 when no drawable has this name, so only frames that
                // are not bundled are downloaded.
                if (getImagesBitmap(frameModal_d.frameImage) == 0) {
                    Glide.with(applicationContext).load(url).apply(
                        RequestOptions()
                            .centerCrop()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH)
                    ).listener(MyImageRequestListener {

                    }).into(imgFrame)
                } else {
                    Glide.with(applicationContext).load(
                        getDrawableFromInternal(frameModal_d.frameImage)
                    ).into(imgFrame)
                }
                frameSelectedModal = frameModal_d
                this@EditPhotoActivity.runOnUiThread(Runnable {
                    imgLeft.layoutParams.width = UtilsCal.getCalculatedValueWidth(
                        frameModal_d.leftWidth,
                        this@EditPhotoActivity
                    ).toInt()
                    imgLeft.layoutParams.height = UtilsCal.getCalculatedValueHeight(
                        frameModal_d.leftHeight,
                        this@EditPhotoActivity
                    ).toInt()

                    // layoutParams is changed in place, and requestLayout is needed for the new
                    // size to be applied.
                    imgLeft.requestLayout()

                    imgRight.layoutParams.width = UtilsCal.getCalculatedValueWidth(
                        frameModal_d.rightWidth,
                        this@EditPhotoActivity
                    ).toInt()


                    imgRight.layoutParams.height = UtilsCal.getCalculatedValueHeight(
                        frameModal_d.rightHeight,
                        this@EditPhotoActivity
                    ).toInt()
                    imgRight.requestLayout()
                })

                setFrame(frameModal_d, "frame")
            } else {

                if (frameModalArray.size > 2) {
                    frameModal_d = frameModalArray.get(2)
                }

                val url =
                    "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/" + frameModal_d.frameImage + "?alt=media"

                if (getImagesBitmap(frameModal_d.frameImage) == 0) {
                    Glide.with(applicationContext).load(url).apply(
                        RequestOptions()
                            .centerCrop()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.HIGH)
                    ).listener(MyImageRequestListener {

                    }).into(imgFrame)
                } else {
                    Glide.with(applicationContext).load(
                        getDrawableFromInternal(frameModal_d.frameImage)
                    ).into(imgFrame)

                }
                frameSelectedModal = frameModal_d
                this@EditPhotoActivity.runOnUiThread(Runnable {
                    imgLeft.layoutParams.width = UtilsCal.getCalculatedValueWidth(
                        frameModal_d.leftWidth,
                        this@EditPhotoActivity
                    ).toInt()


                    imgLeft.layoutParams.height = UtilsCal.getCalculatedValueHeight(
                        frameModal_d.leftHeight,
                        this@EditPhotoActivity
                    ).toInt()
                    imgLeft.requestLayout()

                    imgRight.layoutParams.width = UtilsCal.getCalculatedValueWidth(
                        frameModal_d.rightWidth,
                        this@EditPhotoActivity
                    ).toInt()


                    imgRight.layoutParams.height = UtilsCal.getCalculatedValueHeight(
                        frameModal_d.rightHeight,
                        this@EditPhotoActivity
                    ).toInt()
                    imgRight.requestLayout()
                })

                setFrame(frameModal_d, "frame")
            }

        } else if (selectedAction.equals("bright")) {

            when (this.imgViewType) {
                'l' -> {
                    if (movableLeft) {

                        // This restores the alpha saved in lastbrightnessprogress for the side
                        // that holds an image.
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
            // numberOfSticker counts stickers added since the last OK. Cancel removes only those.
            if (numberOfSticker > 0) {
                selectedAction = ""
                deleteEntityRecursion()
            } else {
                numberOfSticker = 0
            }

        }

        rvMainItems.visibility = View.VISIBLE
        layoutBottomSheet.visibility = View.GONE
    }

    var numberOfSticker = 0

    // Removes the last numberOfSticker entities from the motion view, one per call.
    private fun deleteEntityRecursion() {
        var entities = motionView.getEntities()
        if (numberOfSticker != 0) {
            if (!entities.isEmpty()) {
                // With 5 entities and numberOfSticker 2, the first call targets index 3 and the
                // next call uses a count of 1. The recursion stops when the count reaches 0 or the
                // list is empty.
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

                // stickerViewList is lateinit and is read only while numberOfStickerView is
                // nonzero, so it must be assigned before that count is raised.
                mContentRootView.replace(stickerViewList.get(stickerViewList.size - numberOfStickerView))
                mContentRootView.remove(stickerViewList.get(stickerViewList.size - numberOfStickerView))
                numberOfStickerView--
                deleteStickerViewRecursion()

            }
        }
    }

    var numberOfStickerView = 0

    private lateinit var stickerViewList: ArrayList<DrawableSticker>

    @OnClick(R.id.ok_bottom_sheet)
    fun okBottomSheet() {

        // These copies are what cancelBottomSheet restores for "effect", so cancelling reverts to
        // the bitmaps as they were at the last OK.
        imageLeftBitMap_effect_dupli = imageLeftBitMap
        imageRightBitmap_effect_dupli = imageRightBitmap

        rvMainItems.visibility = View.VISIBLE
        layoutBottomSheet.visibility = View.GONE
        if (selectedAction.equals("sticker")) {
            // Clearing the counts commits the stickers added so far, so a later cancel no longer
            // removes them.
            numberOfSticker = 0
            numberOfStickerView = 0
        }
    }

    private fun getmImagename(): String? {

        val calendar: Calendar = Calendar.getInstance()
        // This also stores the name in mImagename, giving names like "image<millis>.png". Two
        // calls in the same millisecond yield the same name.
        mImagename = "image" + calendar.timeInMillis + ".png"
        return mImagename


    }

    private var mImagename: String? = null

    private fun getFramesData() {
        // Each call starts a new thread, so repeated calls load the frames data again in parallel.
        FramesDataThread(this).start()
    }

    private fun addStickersData() {
        StickersDataThread(this).start()

    }

    var imageLeftBitMap: Bitmap? = null
    var imageRightBitmap: Bitmap? = null

    // The drawable resource name is the image name without its extension.
    internal fun getImagesBitmap(image: String): Int {
        val mDrawableName = image
        var mRemovedDot: String = ""

        if (mDrawableName.contains(".")) {


            // Everything from the first dot is cut, so "frame.1.png" looks up "frame".
            val dotPos = mDrawableName.indexOf(".")
            mRemovedDot = mDrawableName.substring(0, dotPos)
            return resources.getIdentifier(mRemovedDot, "drawable", packageName)
        } else {
            return resources.getIdentifier(mDrawableName, "drawable", packageName)
        }
    }

    /**
     * This must only be called when getImagesBitmap returns nonzero. Otherwise getIdentifier gives
     * 0 and getDrawable throws Resources.NotFoundException.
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

    internal fun getBitmapFromFirebase(src: String) {
        FirebaseBitmapThread(this, src).start()
    }


    private fun setBrightnessOfImage() {

        // setImageAlpha takes 0 (transparent) to 255 (opaque), so this starts the bar at fully
        // opaque.
        seekbarbrightnessEdit.progress = 255

        seekbarbrightnessEdit.setOnProgressChangeListener(object :
            DiscreteSeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {

                when (this@EditPhotoActivity.imgViewType) {
                    'l' -> {
                        // Without an image on the chosen side, only a toast is shown and the alpha
                        // stays unchanged.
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

    private fun loadAds() {


        val adRequest = AdRequest.Builder()
            .build()
        mAdView.loadAd(adRequest)
    }

    private fun getSecondImageX(): Float {
        return imgRight.getX()

    }

    override fun touchrelease() {
        // After 200 ms, movableImg becomes 'b'. Handler() binds to the calling thread's looper, so
        // this must be called from a thread that has one.
        Handler().postDelayed(Runnable {
            movableImg = 'b'
            Log.e("Test", "touchrelease: " + movableImg)
        }, 200)

    }
}
