/*
 * These tests cover picking, moving, editing, brightness, deleting and saving photos in the
 * editor. Every test opens a fresh editor and settles after each action, because clicks, worker
 * threads and debounced listeners finish on the main looper. click scrolls the main list and
 * clicks an item by position, and touch builds raw multi-pointer MotionEvents for the motion view.
 * answerPicker and waitForLoad answer the photo picker and wait out the loading dialog. quadrants
 * makes a photo whose corners string reveals rotation and flips, and matrices are compared element
 * by element with a tolerance.
 */
package com.talneto.dualphotoframes

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.talneto.dualphotoframes.AppTestSupport.openEditor
import com.talneto.dualphotoframes.AppTestSupport.photoFile
import com.talneto.dualphotoframes.AppTestSupport.pickPhoto
import com.talneto.dualphotoframes.AppTestSupport.settle
import com.talneto.dualphotoframes.EditPhotoActivityFolder.EditPhotoActivity
import com.talneto.dualphotoframes.SavePhotoActivityFolder.SavePhotoActivity
import com.talneto.dualphotoframes.Utils.UtilsCal
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Editor jobs 3, 4, 7, 8, 11 and 12: picking, moving, editing, brightness, deleting and saving photos. */
@RunWith(RobolectricTestRunner::class)
class EditorPhotosTest {

    // Main items by position: 2 Zoom In, 3 Zoom Out, 4 Rotate Left, 5 Rotate Right, 6 Brightness, 8 Flip, 9 Swap, 11 Gallery.
    private fun click(e: EditPhotoActivity, pos: Int) {
        // Scrolling first lays out the holder; findViewHolderForAdapterPosition returns null for
        // an item that is off screen, and the !! then fails.
        e.rvMainItems.scrollToPosition(pos)
        settle(200)
        e.rvMainItems.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        settle(300)
    }

    /** Pointers as x, y pairs, dispatched to the motion view over the photos. */
    private fun touch(e: EditPhotoActivity, action: Int, vararg xy: Float) {
        // Values come in x, y pairs, so six floats make three pointers and an odd trailing value
        // is ignored.
        val n = xy.size / 2
        // Pointer ids 0..n-1 equal their indexes, which the POINTER_DOWN and POINTER_UP actions
        // below rely on.
        val props = Array(n) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1] } }
        // Down time and event time are both 0 and x/y precision is 1; meta state, button state,
        // device, edge flags, source and flags are all 0.
        val event = MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        e.motionView.dispatchTouchEvent(event)
        // The event goes back to the pool only after dispatch has finished with it.
        event.recycle()
    }

    /**
     * Centre in the parent's coordinates, taken from the layout bounds: left 100 and right 300
     * give 200.
     */
    private fun cx(v: View) = (v.left + v.right) / 2f
    private fun cy(v: View) = (v.top + v.bottom) / 2f

    /** A quick tap (well under 200 ms) in the middle of a photo slot. */
    private fun tap(e: EditPhotoActivity, v: View) {
        // Down and up are sent back to back, so the press is far shorter than the 300 ms hold of
        // the long-press test.
        touch(e, MotionEvent.ACTION_DOWN, cx(v), cy(v))
        touch(e, MotionEvent.ACTION_UP, cx(v), cy(v))
        settle(500)
    }

    private fun answerPicker(e: EditPhotoActivity, file: File): Intent {
        val pick = shadowOf(e).nextStartedActivityForResult.intent
        shadowOf(e).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
        waitForLoad()
        return pick
    }

    /** A picked photo loads on a worker thread behind the app's progress dialog; a busy machine needs longer. */
    private fun waitForLoad() {
        // At most 200 rounds of settle(100): about 8 s of real sleeping and 20 s of looper time.
        // The loop stops early once no dialog is showing.
        var n = 0
        while (ShadowDialog.getLatestDialog()?.isShowing == true && n++ < 200) settle(100)
        // A final settle lets the loaded bitmap be posted into its slot.
        settle(300)
    }

    private fun pick(e: EditPhotoActivity, side: Char) {
        pickPhoto(e, side)
        waitForLoad()
    }

    /** 120x90 photo: top-left red, top-right blue, bottom half green; JPEG with an EXIF orientation if given. */
    private fun quadrants(e: EditPhotoActivity, orientation: Int? = null): File {
        val b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        c.drawColor(Color.GREEN)
        // The red top-left quadrant covers 0..60 by 0..45 and blue covers the top-right. Sampling
        // at 15% and 85% gives (18,13) red, (102,13) blue, (102,76) green and (18,76) green, so an
        // upright photo reads "RBGG".
        c.drawRect(0f, 0f, 60f, 45f, Paint().apply { color = Color.RED })
        c.drawRect(60f, 0f, 120f, 45f, Paint().apply { color = Color.BLUE })
        // The .jpg name and JPEG format are used only when an EXIF orientation is to be written;
        // otherwise the photo is a lossless PNG.
        val file = File(e.cacheDir, if (orientation == null) "quad.png" else "quad.jpg")
        file.outputStream().use {
            b.compress(if (orientation == null) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it)
        }
        // Only the EXIF tag says the photo is turned; the pixels stay upright, so the expected
        // corners show whether the editor applied the tag.
        if (orientation != null) ExifInterface(file.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
            saveAttributes()
        }
        return file
    }

    /**
     * The cast throws if the slot shows anything other than a BitmapDrawable.
     */
    private fun shown(v: ImageView): Bitmap = (v.drawable as BitmapDrawable).bitmap

    /** Colours near the corners, clockwise from top-left: R, G, B or ?. */
    private fun corners(b: Bitmap): String =
        listOf(0.15f to 0.15f, 0.85f to 0.15f, 0.85f to 0.85f, 0.15f to 0.85f).joinToString("") { (fx, fy) ->
            val p = b.getPixel((b.width * fx).toInt(), (b.height * fy).toInt())
            // A colour counts only if one channel is above 180 and the other two are below 90;
            // white, black or a blended edge pixel gives "?".
            when {
                Color.red(p) > 180 && Color.green(p) < 90 && Color.blue(p) < 90 -> "R"
                Color.green(p) > 180 && Color.red(p) < 90 && Color.blue(p) < 90 -> "G"
                Color.blue(p) > 180 && Color.red(p) < 90 && Color.green(p) < 90 -> "B"
                else -> "?"
            }
        }

    /**
     * getValues fills the 3x3 matrix row by row, so MSCALE_X is index 0 and MSKEW_Y is index 3.
     */
    private fun values(m: Matrix) = FloatArray(9).also { m.getValues(it) }

    /**
     * The 0.01 tolerance per element absorbs float rounding from the touch maths.
     */
    private fun assertMatrix(expected: Matrix, actual: Matrix) = assertArrayEquals(values(expected), values(actual), 0.01f)

    /**
     * This is null when no toast has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Butterknife's debouncing click listeners (btn_save, txt_cancel, txt_ok, img_delete) stay off until the looper runs. */
    private fun press(e: EditPhotoActivity, id: Int) {
        e.findViewById<View>(id).performClick()
        settle(200)
    }

    @After
    fun letClicksThrough() = settle(100)

    @Test
    fun tapOnEmptySlotOrGalleryOpensPickerAndResultFillsTheSlot() {
        val e = openEditor()
        tap(e, e.imgRight)
        // A 90-degree EXIF turn of the upright RBGG photo moves green to top-left, red to
        // top-right, blue to bottom-right and green to bottom-left, which gives "GRBG".
        val pick = answerPicker(e, quadrants(e, ExifInterface.ORIENTATION_ROTATE_90))
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("image/*", pick.type)
        val photo = shown(e.imgRight)
        assertEquals("GRBG", corners(photo)) // turned upright as its EXIF orientation says
        // The photo is scaled so that its height equals the slot's height.
        assertEquals(e.imgRight.height, photo.height) // resized to the slot
        assertEquals(View.VISIBLE, e.imgRight.visibility)

        click(e, 11) // Gallery replaces the photo of the selected side
        answerPicker(e, photoFile(e.cacheDir, "red.png", Color.RED))
        assertEquals("RRRR", corners(shown(e.imgRight)))
    }

    @Test
    fun longPressOrMissingPickedFileLeavesTheSlotEmpty() {
        val e = openEditor()
        // The same placeholder object is kept, so assertSame can show that the failed pick left
        // the slot untouched.
        val placeholder = shown(e.imgLeft)
        touch(e, MotionEvent.ACTION_DOWN, cx(e.imgLeft), cy(e.imgLeft))
        // A real 300 ms hold between down and up makes a long press rather than a tap.
        Thread.sleep(300)
        touch(e, MotionEvent.ACTION_UP, cx(e.imgLeft), cy(e.imgLeft))
        settle(500)
        // A long press must start no picker.
        assertNull(shadowOf(e).nextStartedActivityForResult)

        tap(e, e.imgLeft)
        // This file is never written, so the picker result names a file that does not exist.
        answerPicker(e, File(e.cacheDir, "deleted.png"))
        assertEquals("Image not exists", toast())
        assertSame(placeholder, shown(e.imgLeft))
        tap(e, e.imgLeft) // still empty, so a tap picks again instead of moving a photo
        assertNotNull(shadowOf(e).nextStartedActivityForResult)
    }

    @Test
    fun dragMovesTheLeftPhotoAndPinchZoomsTheRightPhoto() {
        val e = openEditor()
        pick(e, 'l')
        pick(e, 'r')
        val (x, y) = cx(e.imgLeft) to cy(e.imgLeft)
        // The expected matrix is the current one moved by the same 20, 10 as the finger.
        val left = Matrix(e.matrixLeft).apply { postTranslate(20f, 10f) }
        touch(e, MotionEvent.ACTION_DOWN, x, y); settle(300)
        touch(e, MotionEvent.ACTION_MOVE, x + 20, y + 10); settle(300)
        touch(e, MotionEvent.ACTION_UP, x + 20, y + 10); settle(500)
        assertMatrix(left, e.matrixLeft)
        // The view's own image matrix must match the activity's field, so the change is on screen
        // too.
        assertMatrix(e.matrixLeft, e.imgLeft.imageMatrix)

        val (rx, ry) = cx(e.imgRight) to cy(e.imgRight)
        // Twice the finger spacing: twice the size around the fingers' middle, in the slot's coordinates.
        val right = Matrix(e.matrixRight).apply { postScale(2f, 2f, rx - e.imgRight.left, ry - e.imgRight.top) }
        // The action is ACTION_POINTER_DOWN with pointer index 1 packed into the bits above
        // ACTION_POINTER_INDEX_SHIFT.
        val second = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        touch(e, MotionEvent.ACTION_DOWN, rx - 20, ry); settle(300)
        // The spacing goes from 40 px to 80 px with the midpoint staying at (rx, ry), a ratio of
        // 2.
        touch(e, second, rx - 20, ry, rx + 20, ry); settle(300)
        touch(e, MotionEvent.ACTION_MOVE, rx - 40, ry, rx + 40, ry); settle(300)
        // The second pointer lifts before the first, as a real two-finger release does.
        touch(e, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), rx - 40, ry, rx + 40, ry)
        settle(200)
        touch(e, MotionEvent.ACTION_UP, rx - 40, ry); settle(500)
        assertMatrix(right, e.matrixRight)
        assertMatrix(e.matrixRight, e.imgRight.imageMatrix)

        // A 45-degree twist at the same spacing: the photo turns by 45 degrees about the fingers' middle.
        right.postRotate(45f, rx - e.imgRight.left, ry - e.imgRight.top)
        // turned is about 14.14. Offsets of ±14.14 on both axes keep the fingers 40 px apart, so
        // the scale stays at 1 while the line between them tilts 45 degrees.
        val turned = 20f * Math.sqrt(0.5).toFloat()
        touch(e, MotionEvent.ACTION_DOWN, rx - 20, ry); settle(300)
        touch(e, second, rx - 20, ry, rx + 20, ry); settle(300)
        touch(e, MotionEvent.ACTION_MOVE, rx - turned, ry - turned, rx + turned, ry + turned); settle(300)
        // This gesture ends with ACTION_UP directly, with no POINTER_UP before it.
        touch(e, MotionEvent.ACTION_UP, rx - turned, ry - turned); settle(500)
        assertMatrix(right, e.matrixRight)
        val v = values(e.imgRight.imageMatrix)
        // With uniform scale, atan2(skewY, scaleX) is the rotation angle, whatever the scale of 2
        // left by the pinch.
        assertEquals(45.0, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y].toDouble(), v[Matrix.MSCALE_X].toDouble())), 0.5)
        // The gestures on the right slot must leave the left matrix as it was.
        assertMatrix(left, e.matrixLeft)
    }

    @Test
    fun zoomFlipSwapAndRotateItemsActOnTheSelectedSide() {
        val e = openEditor()
        pick(e, 'r')
        tap(e, e.imgLeft)
        // The left slot now shows the upright RBGG quadrants.
        answerPicker(e, quadrants(e))
        click(e, 2)
        // Zoom In must bring the shown scale to 1.2.
        assertEquals(1.2f, values(e.imgLeft.imageMatrix)[Matrix.MSCALE_X], 0.001f)
        click(e, 3)
        // The expected 0.96 equals 1.2 × 0.8.
        assertEquals(0.96f, values(e.matrixLeft)[Matrix.MSCALE_X], 0.001f)
        click(e, 8)
        // A mirror of RBGG swaps left and right: blue top-left, red top-right, green below, which
        // gives "BRGG".
        assertEquals("BRGG", corners(shown(e.imgLeft)))
        click(e, 9) // photos trade places, each keeping its own zoom
        assertEquals("BBBB", corners(shown(e.imgLeft)))
        assertEquals("BRGG", corners(shown(e.imgRight)))
        // Each zoom follows its photo: 0.96 moves with the quadrants to the right slot, and the
        // blue photo keeps 1.
        assertEquals(0.96f, values(e.imgRight.imageMatrix)[Matrix.MSCALE_X], 0.001f)
        assertEquals(1f, values(e.imgLeft.imageMatrix)[Matrix.MSCALE_X], 0.001f)

        // The right slot already holds a photo, so this tap selects it.
        tap(e, e.imgRight)
        click(e, 4)
        // A quarter turn left of BRGG brings red to the top-left, then green, green and blue
        // clockwise: "RGGB".
        assertEquals("RGGB", corners(shown(e.imgRight)))
        click(e, 5)
        assertEquals("BRGG", corners(shown(e.imgRight)))
        // The left photo must stay unchanged by the rotations of the right side.
        assertEquals("BBBB", corners(shown(e.imgLeft)))
    }

    @Test
    fun eachRotatePressTurnsTheShownPhotoByAQuarterOnItsOwnSide() {
        val e = openEditor()
        pick(e, 'r')
        tap(e, e.imgLeft)
        answerPicker(e, quadrants(e))
        click(e, 4)
        click(e, 4)
        // Two quarters left of RBGG put green on top and red at the bottom-right, which gives
        // "GGRB".
        assertEquals("GGRB", corners(shown(e.imgLeft))) // two quarters left: upside down
        click(e, 5)
        // From GGRB, one quarter right leaves a net quarter left of RBGG: "BGGR".
        assertEquals("BGGR", corners(shown(e.imgLeft))) // one quarter back
        click(e, 8)
        // Mirroring BGGR gives GBRG, so the flip acts on the turned photo and not on the original.
        assertEquals("GBRG", corners(shown(e.imgLeft))) // the turned photo is the one flipped
        tap(e, e.imgRight)
        click(e, 5)
        // The right photo is 120x90, wider than tall, so one quarter turn must make it taller than
        // wide.
        assertTrue(shown(e.imgRight).height > shown(e.imgRight).width) // a quarter, not the left side's count
    }

    @Test
    fun brightnessCancelRestoresThePhotosOwnAlphaFromWhenThePanelOpened() {
        val e = openEditor()
        pick(e, 'r')
        pick(e, 'l')
        click(e, 6)
        assertEquals(View.VISIBLE, e.layoutBottomSheet.visibility)
        assertEquals(View.VISIBLE, e.seekbarbrightnessEdit.visibility)
        // Moving the bar changes the selected photo's alpha at once: progress 100 gives imageAlpha
        // 100.
        e.seekbarbrightnessEdit.progress = 100
        assertEquals(100, e.imgLeft.imageAlpha)
        press(e, R.id.txt_cancel)
        assertEquals(View.GONE, e.layoutBottomSheet.visibility)
        click(e, 6); e.seekbarbrightnessEdit.progress = 50
        press(e, R.id.txt_cancel)
        assertEquals(255, e.imgLeft.imageAlpha) // the second cancel too

        click(e, 6); e.seekbarbrightnessEdit.progress = 100
        // OK keeps alpha 100 on the left photo.
        press(e, R.id.txt_ok)
        tap(e, e.imgRight)
        click(e, 6); e.seekbarbrightnessEdit.progress = 200
        press(e, R.id.txt_cancel)
        // The second cancel is checked on the right photo, which starts at full alpha.
        assertEquals(255, e.imgRight.imageAlpha) // not the left photo's 100
        assertEquals(100, e.imgLeft.imageAlpha)
    }

    @Test
    fun editsNeedAPhotoOnTheSelectedSideAndSaveNeedsBoth() {
        val e = openEditor()
        pick(e, 'r')
        val right = shown(e.imgRight)
        val rightMatrix = Matrix(e.matrixRight)
        tap(e, e.imgLeft) // selects the empty left slot; the picker is cancelled
        // A cancelled picker returns no data, so the left slot stays empty but selected.
        shadowOf(e).receiveResult(shadowOf(e).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        for (item in listOf(2, 3, 4, 5, 6, 8)) {
            // Each toast is cleared first, so a toast from the previous item cannot pass the
            // check.
            ShadowToast.reset()
            click(e, item)
            // The item number labels the failure message.
            assertEquals("item $item", "Add Image First", toast())
        }
        click(e, 9)
        assertEquals("Add both images First", toast())
        // Any started activity left over is cleared, so the null check below concerns only Save.
        shadowOf(e).clearNextStartedActivities()
        press(e, R.id.btn_save)
        assertEquals("Select Images First", toast())
        assertNull(shadowOf(e).nextStartedActivity)
        // The blocked edits must leave the right photo and its matrix as they were.
        assertSame(right, shown(e.imgRight))
        assertMatrix(rightMatrix, e.matrixRight)
        assertEquals(View.GONE, e.layoutBottomSheet.visibility)
    }

    @Test
    fun deleteIconDeletesTheSelectedEntityAndHides() {
        val e = openEditor()
        assertEquals(View.GONE, e.imgDelete.visibility)
        // A 60x20 bitmap is added straight through addStickerView, without the sticker list.
        e.addStickerView(Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888))
        settle(300)
        assertEquals(1, e.motionView.getEntities().size)
        // The delete icon shows once an entity exists.
        assertEquals(View.VISIBLE, e.imgDelete.visibility)
        press(e, R.id.img_delete)
        assertTrue(e.motionView.getEntities().isEmpty())
        assertEquals(View.GONE, e.imgDelete.visibility)
    }

    @Test
    fun saveDrawsBothPhotosIntoAPngAndOpensTheSaveScreen() {
        val e = openEditor()
        pick(e, 'l')
        pick(e, 'r')
        press(e, R.id.btn_save)
        val started = shadowOf(e).nextStartedActivity
        assertEquals(SavePhotoActivity::class.java.name, started.component!!.className)
        val uri = started.getStringExtra("imageUri")!!
        val file = File(uri.removePrefix("file://"))
        assertEquals("file://" + file.path, uri)
        // The file is saved in the folder that UtilsCal.getFilePath names.
        assertEquals(File(UtilsCal.getFilePath(e)), file.parentFile)
        // Bytes 1 to 3 of a PNG signature read "PNG".
        assertEquals("PNG", String(file.readBytes(), 1, 3))
        val png = BitmapFactory.decodeFile(file.path)
        // The PNG is as wide as the content root view, so the frame's coordinates map straight
        // onto it.
        assertEquals(e.mContentRootView.width, png.width)
        // Both photos are one colour, so the pixels at the slot centres must be exactly red and
        // blue.
        assertEquals(Color.RED, png.getPixel(cx(e.imgLeft).toInt(), cy(e.imgLeft).toInt()))
        assertEquals(Color.BLUE, png.getPixel(cx(e.imgRight).toInt(), cy(e.imgRight).toInt()))
    }
}
