package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView

import com.anjlab.android.iab.v3.BillingProcessor
import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.motionview.MotionView
import com.talneto.dualphotoframes.motionview.ScaleEntity
import com.xiaopo.flying.sticker.StickerView
import com.zomato.photofilters.FilterPack
import com.zomato.photofilters.utils.ThumbnailItem
import com.zomato.photofilters.utils.ThumbnailsManager
import java.util.ArrayList
import java.util.Calendar

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar

class EditPhotoActivity : AppCompatActivity(), OnClickMainItems, OnClickEffect, OnClickFrame, ScaleEntity, MotionView.CheckIfEntityClicked, OnClickStickers, BillingProcessor.IBillingHandler {

    @BindView(R.id.rv_main_items)
    lateinit var rvMainItems: RecyclerView
    @BindView(R.id.seekbarbrightness_edit)
    lateinit var seekbarbrightnessEdit: DiscreteSeekBar
    @BindView(R.id.rv_sub_items)
    lateinit var rvSubItems: RecyclerView
    @BindView(R.id.bottom_sheet)
    lateinit var layoutBottomSheet: RelativeLayout
    @BindView(R.id.mContentRootView)
    lateinit var mContentRootView: StickerView

    private var thumbItemArray: List<ThumbnailItem>? = null

    var imageLeftBitMap_effect_dupli: Bitmap? = null
    var imageLeftBitMap_effect_dupli_default: Bitmap? = null
    var imageRightBitMap_effect_dupli_default: Bitmap? = null
    var imageRightBitmap_effect_dupli: Bitmap? = null
    private lateinit var mainItemsAdapter: MainItemsAdapter
    private var movableLeft: Boolean = false
    private var movableRight: Boolean = false
    private var imgViewType = 'l' // l=left / r=right
    private var selectedAction: String? = null
    var imageLeftBitMap_f: Bitmap? = null
    var imageRightBitmap_f: Bitmap? = null

    private var drawable = R.drawable.dog
    private var sizeofEffect = 0

    private var mainCatItemName = arrayOf("Effects", "Frames", "Zoom In", "Zoom Out", "Rotate Left", "Rotate Right", "Brightness", "Stickers", "Flip", "Swap", "Text", "Gallery")

    var frameSelectedModal: FrameModal? = null
    private var movableImg: Char = 0.toChar()

    override fun entityClicked(view: View?, event: MotionEvent?) {

        println("event!!.x  :::  " + event!!.x)
        println("event!!.y  :::  " + event.y)
        println("getSecondImageX()  :::  " + getSecondImageX())

        // The left image is tested first, so a touch inside both images is handled as a left touch
        // and the right branch never sees it.
        if (((event.x >= getImgLeft().left) && (event.y >= getImgLeft().top))
                &&
                ((event.x <= getImgLeft().right) && (event.y <= getImgLeft().bottom))) {

            Log.e("CheckThreading", " entityClickedOutSide    LEFT  " + movableImg + "  id     " + Thread.currentThread().id + "  name  " + Thread.currentThread().name + "  ")

            // movableImg starts as the zero char, matching none of 'b', 'l' or 'r', so touches are
            // ignored until it is set to one of them.
            if (movableImg.equals('b') || movableImg.equals('l')) {
                if (movableLeft) {

                    imgViewType = 'l'
                    movableImg = 'l'
                    // Setting movableImg to 'l' means the right branch will not react until
                    // movableImg is set to 'b' or 'r' again.
                    setImageLeft(event)

                } else {

                    // ACTION_MASK strips the pointer index bits so that ACTION_POINTER_UP matches
                    // in the when below.
                    val action = event.action and MotionEvent.ACTION_MASK
                    when (action) {
                        // Tap detection only runs while the left slot holds no image. A down then
                        // an up within MAX_CLICK_DURATION (200 ms) opens the gallery; longer
                        // presses do nothing.
                        MotionEvent.ACTION_DOWN -> // When the action is pressed down start the timer.
                            startClickTime = Calendar.getInstance().timeInMillis
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                            val clickDuration = Calendar.getInstance().timeInMillis - startClickTime
                            if (clickDuration < MAX_CLICK_DURATION) {
                                // frameSelectedModal must be set before a quick tap lands here, or
                                // `!!` throws.
                                println("frameSelectedModal.leftX  :::  " + frameSelectedModal!!.getLeftX())
                                println("frameSelectedModal.leftY  :::  " + frameSelectedModal!!.getLeftY())

                                val x1: Int = getImgLeft().left
                                val y1: Int = getImgLeft().top
                                val x2: Int = getImgLeft().right
                                val y2: Int = getImgLeft().bottom

                                println("imgLeft x1  :::  $x1")
                                println("imgLeft y1  :::  $y1")
                                println("imgLeft x2  :::  $x2")
                                println("imgLeft y2  :::  $y2")

                                if ((x1 <= event.x && y1 <= event.y) && (x2 >= event.x && y2 >= event.y)) {
                                    // Marks the left slot as the target, so later menu actions
                                    // such as Effects check movableLeft.
                                    imgViewType = 'l'
                                    galleryIntent()
                                }
                            }
                        }
                    }
                }
            }

        } else if (((event.x >= getImgRight().left) && (event.y >= getImgRight().top))
                &&
                ((event.x <= getImgRight().right) && (event.y <= getImgRight().bottom))) {

            Log.e("CheckThreading", " entityClickedOutSide    RIGHT   " + movableImg + "  id       " + Thread.currentThread().id + "  name  " + Thread.currentThread().name + "  ")

            if (movableImg.equals('b') || movableImg.equals('r')) {
                if (movableRight) {

                    imgViewType = 'r'
                    movableImg = 'r'
                    setImageRight(event)

                } else {

                    val action = event.action and MotionEvent.ACTION_MASK
                    when (action) {
                        MotionEvent.ACTION_DOWN -> // When the action is pressed down start the timer.
                            startClickTime = Calendar.getInstance().timeInMillis
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                            val clickDuration = Calendar.getInstance().timeInMillis - startClickTime
                            if (clickDuration < MAX_CLICK_DURATION) {
                                println("frameSelectedModal.rightX  :::  " + frameSelectedModal!!.getRightX())
                                println("frameSelectedModal.rightY  :::  " + frameSelectedModal!!.getRightY())

                                val x1: Int = getImgRight().left
                                val y1: Int = getImgRight().top
                                val x2: Int = getImgRight().right
                                val y2: Int = getImgRight().bottom

                                println("imgRight x1  :::  $x1")
                                println("imgRight y1  :::  $y1")
                                println("imgRight x2  :::  $x2")
                                println("imgRight y2  :::  $y2")

                                if ((x1 <= event.x && y1 <= event.y) && (x2 >= event.x && y2 >= event.y)) {
                                    imgViewType = 'r'
                                    galleryIntent()
                                }
                            }
                        }
                    }
                }
            }

        }

        // Runs after every touch, hit or miss, so the sticker border and icons are always hidden.
        mContentRootView.setBorderAndIcons(false, false)
    }

    companion object {
        /**
         * Held in the companion, so this press time is shared by every instance of the activity
         * and by both image branches.
         */
        private var startClickTime: Long = 0
        private var MAX_CLICK_DURATION = 200
    }

    /**
     * Handles the touch on the left image in a separate thread.
     */
    private fun setImageLeft(event: MotionEvent) {
        // A new task is created and started for every touch event passed in.
        val task = SetImageLeftTask(this, event)
        task.start()
    }

    private fun setImageRight(event: MotionEvent) {
        val task = SetImageRightTask(this, event)
        task.start()
    }

    private fun addMainRecyclerViewData() {

        val list = ArrayList<MainItemsModal>()
        // mainCatArray drives the loop. If it has more entries than mainCatItemName (12), the
        // lookup throws; if it has fewer, the trailing names are never shown.
        for (i in mainCatArray.indices) {
            val items = MainItemsModal(mainCatArray[i], mainCatItemName[i])
            list.add(items)
        }

        mainItemsAdapter = MainItemsAdapter(this, list, this)
        rvMainItems.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvMainItems.adapter = mainItemsAdapter

    }

    /**
     * Positions follow the order of mainCatItemName: 0 Effects, 1 Frames, ..., 11 Gallery.
     */
    override fun getCurrentPosition(pos: Int) {
        when (pos) {
            // Effects need an image in the currently selected slot. For example, with imgViewType
            // 'l', only movableLeft counts, even if the right slot has an image.
            0 -> if (imgViewType.equals('l') && movableLeft) {
                setEffectsOnImage()
            } else if (imgViewType.equals('r') && movableRight) {
                setEffectsOnImage()
            } else {
                Toast.makeText(this@EditPhotoActivity, "Add Image First", Toast.LENGTH_LONG).show()
            }

            1 -> getFramesFromFirebaseRecycler(pos)

            2 -> zoomIn()

            3 -> zoomOut()

            4 -> rotateImageLeft()

            5 -> rotateImageRight()

            6 -> setImageContrast()

            7 -> setStickersDataAfterClickRecyclerItem()

            8 -> {
                // Flip only needs an image in either slot.
                if (movableLeft || movableRight) {
                    flipView()
                } else {
                    Toast.makeText(this@EditPhotoActivity, "Add Image First", Toast.LENGTH_LONG).show()
                }
            }

            9 -> swapImages()

            10 -> setTextOverImageView()

            11 -> getImagesFromGalleryRecycler()
        }
    }

    private fun setEffectsOnImage() {
        findViewById<TextView>(R.id.txt_cancel).visibility = View.VISIBLE
        selectedAction = "effect"
        // These assignments share the current bitmaps rather than copying them, so both the
        // "default" and working fields start out referring to the same objects as the _f fields.
        imageLeftBitMap_effect_dupli_default = imageLeftBitMap_f
        imageRightBitMap_effect_dupli_default = imageRightBitmap_f
        imageRightBitmap_effect_dupli = imageRightBitMap_effect_dupli_default
        imageLeftBitMap_effect_dupli = imageLeftBitMap_effect_dupli_default

        layoutBottomSheet.visibility = View.VISIBLE
        seekbarbrightnessEdit.visibility = View.GONE
        rvMainItems.visibility = View.INVISIBLE
        rvSubItems.visibility = View.VISIBLE
        thumbItemArray = ArrayList()
        // Thumbnails are rendered from the fixed drawable resource scaled to 640x640, not from the
        // user's image.
        val extraThumbnail : Bitmap = BitmapFactory.decodeResource(resources, drawable)
        val t = Bitmap.createScaledBitmap(extraThumbnail, 640, 640, false)
        // Cleared first so thumbnails from an earlier opening of Effects are not added twice.
        ThumbnailsManager.clearThumbs()

        val filters = FilterPack.getFilterPack(this@EditPhotoActivity)

        for (filter in filters) {

            val tI = ThumbnailItem()
            tI.image = t
            tI.filter = filter
            tI.filterName = filter.name
            ThumbnailsManager.addThumb(tI)
        }

        val thumbs = ThumbnailsManager.processThumbs(this)
        // Counts the processed thumbnails, one per filter in the pack.
        sizeofEffect = thumbs.size

        val adapter = ThumbnailAdapter(this, thumbs, this)
        rvSubItems.adapter = adapter
        adapter.notifyDataSetChanged()

        rvSubItems.visibility = View.VISIBLE
    }

    private fun setTextOverImageView() {
        findViewById<TextView>(R.id.txt_cancel).visibility = View.VISIBLE
        // With no image in either slot, only a toast appears, but the cancel label above has
        // already been made visible.
        if (movableRight || movableLeft) {
            layoutBottomSheet.visibility = View.GONE
            seekbarbrightnessEdit.visibility = View.GONE
            rvSubItems.visibility = View.GONE
            rvMainItems.visibility = View.VISIBLE
            customDialog()
        } else {
            Toast.makeText(this@EditPhotoActivity, "Add Image First", Toast.LENGTH_LONG).show()
        }


    }



}
