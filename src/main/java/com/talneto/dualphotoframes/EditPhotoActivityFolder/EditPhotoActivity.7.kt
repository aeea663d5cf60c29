package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView

import com.anjlab.android.iab.v3.BillingProcessor
import com.esafirm.imagepicker.features.ImagePicker
import com.esafirm.imagepicker.model.Image
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.Utils.UtilsCal
import com.talneto.dualphotoframes.motionview.MotionView
import com.talneto.dualphotoframes.motionview.ScaleEntity
import com.zomato.photofilters.imageprocessors.Filter

import java.io.File
import java.util.ArrayList

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar

/**
 * Edits a left and a right image placed inside a frame. It supports gallery picking, flipping,
 * filter effects, frames and stickers, and each edit applies to the side chosen by imgViewType.
 */
class EditPhotoActivity : AppCompatActivity(), OnClickMainItems, OnClickEffect, OnClickFrame, ScaleEntity, MotionView.CheckIfEntityClicked, OnClickStickers, BillingProcessor.IBillingHandler {

    val BILLING_KEY = "" // PUT YOUR MERCHANT KEY HERE;
    // put your max image size here
    val MAX_IMAGE_SIZE = 2900
    lateinit var images: ArrayList<Image>
    var selectedSticker : EntityView? = null
    private var icon: Bitmap? = null
    internal var imageLeftBitMap: Bitmap? = null
    internal var imageLeftBitMap_f: Bitmap? = null
    internal var imageRightBitMap_last: Bitmap? = null
    internal var imageRightBitmap_f: Bitmap? = null
    internal var imageLeftBitMap_last: Bitmap? = null
    /**
     * Unfiltered source that every effect on this side is rendered from. It is never overwritten
     * here.
     */
    internal var imageLeftBitMap_effect_dupli_default: Bitmap? = null
    internal var imageRightBitMap_effect_dupli_default: Bitmap? = null
    private val stickerModalArray = ArrayList<StickerModal>()
    private val frameModalArray = ArrayList<FrameModal>()

    /**
     * Selects which side edits apply to: 'l' for left, 'r' for right. Effects and flips do nothing
     * to any other value.
     */
    internal var imgViewType = 'l'

    /**
     * An edit to a side is applied only while that side's flag is true. Otherwise the user is
     * shown "Add Image First".
     */
    private var movableLeft: Boolean = false
    private var movableRight: Boolean = false
    var frameSelectedModal: FrameModal? = null

    private var stickerAdapter: StickerAdapter? = null
    private var frameAdapter: FrameAdapter? = null
    var imageRightBitmap: Bitmap? = null
    private lateinit var selectedAction: String
    private var sizeofEffect: Int = 0
    private var lastPos: Int = 0
    private var frameModal_d: FrameModal? = null
    protected var bp: BillingProcessor? = null

    @BindView(R.id.rv_main_items)
    lateinit var rvMainItems: RecyclerView

    @BindView(R.id.rv_sub_items)
    lateinit var rvSubItems: RecyclerView

    @BindView(R.id.seekbarbrightness_edit)
    lateinit var seekbarbrightnessEdit: DiscreteSeekBar

    @BindView(R.id.bottom_sheet)
    lateinit var layoutBottomSheet: RelativeLayout


    private fun setStickersDataAfterClickRecyclerItem() {

        val handler = Handler()
        // The movable flags are read when the delayed task runs, one second after the click, not
        // at the time of the click.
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
            matrix.postScale(-1f, 1f)
            // Both results mirror the previous _f bitmap once, so the shown image and _f stay in
            // step, and flipping twice restores the original orientation. With filter set true,
            // createBitmap keeps the source width and height for a pure mirror.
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
            // The right side reuses the one mirrored instance for both fields, unlike the left
            // side, which builds two separate bitmaps.
            imageRightBitmap_f = imageRightBitmap
            imgRight!!.setImageBitmap(null)
            imgRight!!.setImageBitmap(imageRightBitmap)
        } else {
            Toast.makeText(this, "Add Image First", Toast.LENGTH_LONG).show()
        }
    }

    private fun getFramesFromFirebaseRecycler(pos: Int) {
        val handler = Handler()
        handler.postDelayed({
            val txt = findViewById<TextView>(R.id.txt_cancel)
            txt.visibility = View.VISIBLE

            // Falls back to the bitmap saved in onActivityResult before the right image was
            // replaced.
            if (imageRightBitmap == null) {
                imageRightBitmap = imageRightBitMap_last
            }
            // Taken as independent mutable copies, so later edits that replace or change _f do not
            // alter this saved state.
            imageLeftBitMap_last = if (imageLeftBitMap_f != null)
                imageLeftBitMap_f!!.copy(imageLeftBitMap_f!!.config, true)
            else
                null
            imageRightBitMap_last = if (imageRightBitmap_f != null)
                imageRightBitmap_f!!.copy(imageRightBitmap_f!!.config, true)
            else
                null
            frameModal_d = frameSelectedModal
            selectedAction = "frames"
            layoutBottomSheet.visibility = View.VISIBLE
            seekbarbrightnessEdit.visibility = View.GONE
            rvMainItems.visibility = View.INVISIBLE
            rvSubItems.visibility = View.VISIBLE

            // The adapter gets its own copy of the list, so later changes to frameModalArray do
            // not reach it.
            val frameModalArray_a = ArrayList<FrameModal>()
            frameModalArray_a.addAll(frameModalArray)
            setSizeofFrame(frameModalArray_a.size)

            frameAdapter = FrameAdapter(this@EditPhotoActivity, frameModalArray_a, this@EditPhotoActivity)
            rvSubItems.adapter = frameAdapter
            rvSubItems.visibility = View.VISIBLE
        }, 1000)

    }

    private fun getImagesFromGalleryRecycler() {
        layoutBottomSheet.visibility = View.GONE
        seekbarbrightnessEdit.visibility = View.GONE
        rvSubItems.visibility = View.GONE
        galleryIntent()
    }

    override fun onClickEffectIn(filter: Filter, pos: Int) {
        // Scrolls one item past the tapped effect in the direction the user is moving through the
        // list, so the next choice stays visible.
        if (pos - 1 < sizeofEffect) {
            if (lastPos < pos)
                rvSubItems.smoothScrollToPosition(pos + 1)
            else if (pos > 0)
                rvSubItems.smoothScrollToPosition(pos - 1)
        }
        lastPos = pos

        if (imgViewType == 'l') {
            if (movableLeft) {
                // If no effect has been applied yet, _f is seeded from the displayed bitmap so its
                // size becomes the target size.
                if (imageLeftBitMap_f == null)
                    imageLeftBitMap_f = imageLeftBitMap
                var rrr_h = 0
                var rrr_w = 0
                if (imageLeftBitMap_f != null) {
                    rrr_w = imageLeftBitMap_f!!.width
                    rrr_h = imageLeftBitMap_f!!.height
                }
                // Every effect is rendered from a fresh scaled copy of the unfiltered default
                // bitmap, so choosing a new effect replaces the previous one instead of stacking
                // on it. Matching the size of _f keeps the on-screen dimensions stable.
                try {
                    imageLeftBitMap_f = filter.processFilter(
                        Bitmap.createScaledBitmap(
                            imageLeftBitMap_effect_dupli_default, rrr_w,
                            rrr_h, false
                        )
                    )
                    imageLeftBitMap = imageLeftBitMap_f
                    imgLeft!!.setImageBitmap(imageLeftBitMap)
                } catch (e: Exception) {

                    // createScaledBitmap throws on a width or height of 0, which happens when _f
                    // was still null. This path sizes from the displayed bitmap instead, widened
                    // by 70 pixels.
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
                var rrr_h = 0
                var rrr_w = 0
                if (imageRightBitmap_f != null) {
                    rrr_w = imageRightBitmap_f!!.width
                    rrr_h = imageRightBitmap_f!!.height
                }
                try {
                    imageRightBitmap_f = filter.processFilter(
                        Bitmap.createScaledBitmap(
                            imageRightBitMap_effect_dupli_default, rrr_w,
                            rrr_h, false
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
        // The larger of the two calculated sides is used as the resize target, so the placeholder
        // icon covers both dimensions of the slot. Both sides start from the same icon, which must
        // already be set.
        val max = if (h1 > h2) h1 else h2
        imageLeftBitMap = rotateImageValueFromReal(getResizedBitmapSecond(icon!!, max), 0f)
        imageRightBitmap = rotateImageValueFromReal(getResizedBitmapSecond(icon!!, max), 0f)

    }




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
                    // The current right bitmap is saved before a background task replaces one
                    // side's image.
                    imageRightBitMap_last = imageRightBitmap
                    // The picked image goes only to the side currently selected by imgViewType.
                    when (imgViewType) {
                        'l' -> LeftImageTask(this).start()
                        'r' -> RightImageTask(this).start()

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
        // Called for every request, including the image picker results handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
