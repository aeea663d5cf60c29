package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import com.anjlab.android.iab.v3.BillingProcessor
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.motionview.MotionView
import com.talneto.dualphotoframes.motionview.ScaleEntity
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar

class EditPhotoActivity : AppCompatActivity(),OnClickMainItems, OnClickEffect, OnClickFrame, ScaleEntity, MotionView.CheckIfEntityClicked, OnClickStickers, BillingProcessor.IBillingHandler {
    public var imageLeftBitMap: Bitmap? = null
    var imageRightBitmap: Bitmap? = null
    private var selectedAction: String? = null
    var imageLeftBitMap_f: Bitmap? = null
    var imageRightBitmap_f: Bitmap? = null
    var imageRightBitmap_effect_dupli: Bitmap? = null
    public var imageLeftBitMap_effect_dupli: Bitmap? = null
    var imageLeftBitMap_effect_dupli_default: Bitmap? = null
    var imageRightBitMap_effect_dupli_default: Bitmap? = null
    var imageLeftBitMap_last: Bitmap? = null
    var imageRightBitMap_last: Bitmap? = null

    var movableLeft: Boolean = false
    var movableRight: Boolean = false
    var matrixLeft = Matrix()
    var savedMatrixLeft = Matrix()


    var matrixRight = Matrix()


    @BindView(R.id.bottom_sheet)
    lateinit var layoutBottomSheet: RelativeLayout
    @BindView(R.id.seekbarbrightness_edit)
    lateinit var seekbarbrightnessEdit: DiscreteSeekBar

    @BindView(R.id.rv_main_items)
    lateinit var rvMainItems: RecyclerView
    @BindView(R.id.rv_sub_items)
    lateinit var rvSubItems: RecyclerView

    private var imgViewType = 'l'
    private var moveBitmapBase: Bitmap? = null
    private var savedMatrixRight = Matrix()
    private var drawable = R.drawable.dog

    /**
     * Swaps the two sides only when both hold an image. Matrices and saved matrices trade
     * references, so each side keeps its own pan and zoom after the swap.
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
            // Only the left bitmap is checked, so the right one must be non-null whenever the left
            // is. The same holds for each pair below. Both values are copied through img_duplicate
            // before either is overwritten.
            if (imageLeftBitMap != null) {
                img_duplicate = createImageValueFromReal(imageLeftBitMap!!)
                imageLeftBitMap = createImageValueFromReal(imageRightBitmap!!)
                imageRightBitmap = createImageValueFromReal(img_duplicate!!)
            }

            // Each later non-null pair overwrites imageLeftBitMap and imageRightBitmap. The effect
            // copy wins over the default-effect copy, which wins over _f, then _last, then the
            // base pair.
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
            imgRight.setImageBitmap(imageRightBitmap_f)
            imgLeft.setImageBitmap(null)
            imgLeft.setImageBitmap(imageLeftBitMap_f)

            // The left and right callbacks share the same 20 ms delay and are queued in order, so
            // the right one runs last. That is why only it calls hideDialog.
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
                // The left snapshot keeps the bitmap's own size, while the right one below takes
                // the view's size. RGB_565 drops alpha.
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
                hideDialog()
            }, 20)

        } else {
            Toast.makeText(this, "Add both images First", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Scales by 1.2 around the view centre. zoomOut uses 0.8, which is not the inverse: one zoom
     * in then one zoom out leaves 1.2 × 0.8 = 0.96 of the size.
     */
    private fun zoomIn() {
        if (imgViewType == 'l' && movableLeft) {
            matrixLeft.postScale(1.2f, 1.2f, (imgLeft.getWidth() / 2).toFloat(), (imgLeft.getHeight() / 2).toFloat())
            imgLeft.setImageMatrix(matrixLeft)
            // moveBitmapBase is redrawn from the view after every zoom, sized to the view rather
            // than the image.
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

    private var rotateLeft: Float = 0.0f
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

    private var rotateRight: Float = 0.0f
    private fun rotateImageLeft() {
        if (imgViewType == 'l' && movableLeft) {
            // The angle only decreases (-90, -180, -270, ...), so the reset above 360 is not
            // reached from here. Both sides share this one counter.
            rotateLeft -= 90f
            if (rotateLeft > 360) {
                rotateLeft = 90f
            }
            imgLeft.setImageBitmap(null)
            var rotatedBitmap: Bitmap? = null
            // If imageLeftBitMap_f is null, all three left fields and the view end up null. The
            // right branch below requires imageRightBitmap_f to be non-null.
            if (imageLeftBitMap_f != null) {
                rotatedBitmap = rotateImageValueFromReal(imageLeftBitMap_f!!, rotateLeft)
            }
            imageLeftBitMap = rotatedBitmap
            imageLeftBitMap_effect_dupli = rotatedBitmap
            // The rotated result replaces _f, so the next call starts from the already rotated
            // bitmap and applies the new total on top.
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

    private fun rotateImageRight() {
        if (imgViewType == 'l' && movableLeft) {
            // Runs 90, 180, 270, 360, then 450 exceeds 360 and wraps back to 90.
            rotateRight += 90f
            if (rotateRight > 360) {
                rotateRight = 90f
            }
            imgLeft.setImageBitmap(null)
            // The result is only shown in the view and never stored, so _f stays unrotated. Each
            // call rotates that same bitmap by the running total.
            val rotateImg_right = rotateImageValueFromReal(imageLeftBitMap_f!!, rotateRight)
            imgLeft.setImageBitmap(rotateImg_right)
        } else if (imgViewType == 'r' && movableRight) {
            rotateRight += 90f
            if (rotateRight > 360) {
                rotateRight = 90f
            }
            imgRight.setImageBitmap(null)
            val rotateImg_rightImage = rotateImageValueFromReal(imageRightBitmap_f!!, rotateRight)
            imgRight.setImageBitmap(rotateImg_rightImage)
        } else {
            Toast.makeText(this, "Add Image First", Toast.LENGTH_SHORT).show()
        }
    }

    private var lastbrightnessprogress: Int = 0

    private fun setImageContrast() {
        // The action and the cancel button are set before the side check, so they also change when
        // the toast path is taken.
        selectedAction = "bright"
        val txtCancel = findViewById<TextView>(R.id.txt_cancel)
        txtCancel.setVisibility(View.VISIBLE)
        // Records the seek bar value at the moment the panel opens.
        lastbrightnessprogress = seekbarbrightnessEdit.getProgress()
        if (imgViewType == 'l' && movableLeft) {
            layoutBottomSheet.setVisibility(View.VISIBLE)
            seekbarbrightnessEdit.visibility = View.VISIBLE
            rvSubItems.setVisibility(View.GONE)
            // INVISIBLE rather than GONE keeps the main list's space in the layout while the seek
            // bar is shown.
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

}
