package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView

import com.anjlab.android.iab.v3.BillingProcessor
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.SavePhotoActivityFolder.SavePhotoActivity
import com.talneto.dualphotoframes.Utils.BitmapUtil
import com.talneto.dualphotoframes.Utils.UtilsCal
import com.talneto.dualphotoframes.motionview.MotionView
import com.talneto.dualphotoframes.motionview.ScaleEntity
import com.xiaopo.flying.sticker.DrawableSticker
import com.xiaopo.flying.sticker.StickerView

import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

/**
 * One activity holds two framed photos, the stickers and the billing callbacks.
 */
class EditPhotoActivity : AppCompatActivity(),
    OnClickMainItems, OnClickEffect, OnClickFrame,
    ScaleEntity, MotionView.CheckIfEntityClicked, OnClickStickers,
    BillingProcessor.IBillingHandler {

    @BindView(R.id.btn_save)
    internal lateinit var btnSave: TextView

    val imgLeft by lazy { findViewById<ImageView>(R.id.img_left) }

    val imgRight by lazy { findViewById<ImageView>(R.id.img_right) }


    private val motionView by lazy { findViewById<MotionView>(R.id.motionView) }

    private val parent_root by lazy { findViewById<RelativeLayout>(R.id.parent_root) }

    @BindView(R.id.mContentRootView)
    lateinit var mContentRootView: StickerView


    var imageLeftBitMap: Bitmap? = null
    var imageRightBitmap: Bitmap? = null
    var imageLeftBitMap_last: Bitmap? = null
    var imageRightBitMap_last: Bitmap? = null
    private lateinit var dialog: Dialog

    /**
     * 'l' or 'r' selects which image view frame results and resizing apply to.
     */
    var imgViewType = 'l'
    private var selectedAction: String? = null
    private var moveBitmapBase: Bitmap? = null

    private var numberOfStickerView: Int = 0
    private var movableLeft: Boolean = false
    private var movableRight: Boolean = false
    private var drawable: Int = R.drawable.dog
    private var icon: Bitmap? = null
    private var stickerViewList: ArrayList<DrawableSticker> = ArrayList()

    lateinit var billingProcessor: BillingProcessor


    internal fun setFrame(frameModal: FrameModal, comesFrom: String) {

        // Each edit starts from a mutable copy of the last kept bitmap, so effects never draw into
        // the kept original.
        if (null != imageLeftBitMap_last) {
            imageLeftBitMap = if (imageLeftBitMap_last != null) imageLeftBitMap_last!!.copy(imageLeftBitMap_last!!.config, true) else null
        }

        val mContextWrapper = ContextWrapper(applicationContext)

        if (null != imageRightBitMap_last) {
            imageRightBitmap = if (imageRightBitMap_last != null) imageRightBitMap_last!!.copy(imageRightBitMap_last!!.config, true) else null
        }


        // After an activity result, only the side named by imgViewType is repositioned. That side
        // is also marked movable, so later frame changes for it go through secondTime.
        when (comesFrom) {
            "ActivityResult" -> {
                when (imgViewType) {
                    'l' -> {
                        movableLeft = true

                        // Integer.parseInt throws NumberFormatException if the rotation string is
                        // not a plain integer.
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
     * A side stays on firstTime until its movable flag has been set by an activity result.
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

    private fun firstTime(img: ImageView, left: Int, top: Int, width: Int, height: Int, rotation: Int) {
        // runOnUiThread runs the runnable at once when called on the UI thread, and otherwise
        // posts it.
        runOnUiThread(FirstTimeRunnable(
            this@EditPhotoActivity, top, width, height, left, img, rotation
        ))

    }

    private fun secondTime(img: ImageView, left: Int, top: Int, width: Int, height: Int, rotation: Int, comesFrom: String) {
        runOnUiThread(SecondTimeRunnable(
            this@EditPhotoActivity, top, width, height, left, img, rotation, comesFrom
        ))
    }


    internal fun GetRealValueFromPath(photoPath: String, img: ImageView, frameModal: FrameModal): Bitmap {
        // The current side's bitmap field is cleared before the new file is decoded.
        recyclerImage()
        val bitmap = BitmapFactory.decodeFile(photoPath)
        val ei = ExifInterface(photoPath)
        val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
        var angle = 0f
        // Only the three plain rotations are mapped; mirrored or transposed EXIF orientations
        // leave the angle at 0.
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

        // If decoding returned null, the field keeps its earlier value, and the non-null assertion
        // throws when that value is null.
        return if (img.id == R.id.img_left) {
            imageLeftBitMap!!
        } else {
            imageRightBitmap!!
        }
    }


    private fun createImageValueFromReal(bitmap: Bitmap): Bitmap {

        return bitmap

    }


    // Scales both axes by the same factor
    private fun getResizedBitmap(bm: Bitmap, newheight: Int, newWidth: Int): Bitmap {
        var width = bm.width
        var height = bm.height
        var scaleWidth: Float? = null
        var scaleheight: Float? = null

        // Both branches divide by the source width, so the output width equals the chosen
        // argument. Example: a 2000x1000 source with a third argument of 500 scales by 0.25 to
        // 500x250.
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

        // Landscape results are forced square. Example: 1200x800 with maxSize 600 gives 600x400,
        // then 600x600. The width then grows to the current image view's width if that is larger.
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
        // Save is disabled before the synchronous capture so repeated taps do not start more
        // captures.
        btnSave.isEnabled = false
        val path = captureImage().absolutePath
        val intent = Intent(this, SavePhotoActivity::class.java)
        // captureImage gives a plain filesystem path, so the scheme is prepended to make a URI
        // string.
        intent.putExtra("imageUri", "file://" + path)
        startActivity(intent)
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
        hideDialog()
        Toast.makeText(this, getString(R.string.image_save_successfully), Toast.LENGTH_SHORT)
            .show()
    }

    private fun captureImage(): File {
        val c = Calendar.getInstance()
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        val screenBitmap = Bitmap.createBitmap(mContentRootView.width, mContentRootView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screenBitmap)
        mContentRootView.draw(canvas)
        val file = File(UtilsCal.getFilePath(this), getmImagename())
        try {
            val fileOutputStream = FileOutputStream(file)
            // The PNG quality value has no effect, since PNG is lossless.
            BitmapUtil().removeTransparency(screenBitmap)
                .compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()

            val CaptureImageScanListener = MediaScannerConnection.OnScanCompletedListener { path, uri ->
                Log.e("TAG", "ExternalStorage Scanned$path:")
                Log.e("TAG", "ExternalStorage Scan URI$uri")
            }

            // The scan makes the new file visible to media queries; the listener only logs.
            MediaScannerConnection.scanFile(applicationContext, arrayOf(file.absolutePath), null,
                CaptureImageScanListener
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return file
    }


    private fun showDialog() {
        // Showing a dialog on a finishing activity can fail with a window token error.
        if (!this@EditPhotoActivity.isFinishing) {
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



    override fun onDestroy() {
        if (billingProcessor != null) {
            billingProcessor.release()
        }
        super.onDestroy()


        if (dialog.isShowing) {
            dialog.dismiss()
        }

        // The bitmaps are recycled and nulled so that no later code draws a recycled bitmap.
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
        // The limit is read from the view's own count, not from numberOfStickerView.
        if (mContentRootView.getStickerCount() < 5) {
            selectedAction = "sticker"
            val bitmapDrawable = BitmapDrawable(resources, image)
            mContentRootView.addSticker(
                DrawableSticker(bitmapDrawable)
            )
            // A second DrawableSticker is built around the same drawable, so the list holds a
            // different instance from the one added to the view.
            stickerViewList.add(DrawableSticker(bitmapDrawable))
            numberOfStickerView += 1
            mContentRootView.setBorderAndIcons(true, true)

        }
    }

    companion object

}
