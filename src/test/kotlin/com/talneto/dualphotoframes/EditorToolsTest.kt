/*
 * These tests exercise the editor's Effects, Frames, Stickers, Text, More menu and Back against a
 * live activity. Results from worker threads and Glide arrive in real time, so waitFor polls a
 * condition for a bounded time instead of settling for a fixed time. open waits for the first
 * bundled frame, and photo waits until the picked one-colour photo shows in its slot. assertSlot
 * checks slot geometry by converting the frame's string values with UtilsCal, so a frame change is
 * checked against the same scaling the editor uses.
 */
package com.talneto.dualphotoframes

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.flask.colorpicker.ColorPickerView
import com.talneto.dualphotoframes.AppTestSupport.bundledFrames
import com.talneto.dualphotoframes.AppTestSupport.editorIntent
import com.talneto.dualphotoframes.AppTestSupport.openEditor
import com.talneto.dualphotoframes.AppTestSupport.pickPhoto
import com.talneto.dualphotoframes.AppTestSupport.settle
import com.talneto.dualphotoframes.EditPhotoActivityFolder.EditPhotoActivity
import com.talneto.dualphotoframes.EditPhotoActivityFolder.EditPhotoActivityAddStickersDataClosure
import com.talneto.dualphotoframes.EditPhotoActivityFolder.EditPhotoActivityGetFramesDataClosure
import com.talneto.dualphotoframes.EditPhotoActivityFolder.FrameAdapter
import com.talneto.dualphotoframes.EditPhotoActivityFolder.FrameModal
import com.talneto.dualphotoframes.EditPhotoActivityFolder.StickerAdapter
import com.talneto.dualphotoframes.EditPhotoActivityFolder.ThumbnailAdapter
import com.talneto.dualphotoframes.Utils.UtilsCal
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** Editor tools: Effects, Frames, Stickers, Text, the More menu and Back (jobs 5, 6, 9, 10, 13). */
@RunWith(RobolectricTestRunner::class)
class EditorToolsTest {

    /** The app's worker threads and Glide run in real time: wait (bounded) until the screen shows their result. */
    private fun waitFor(done: () -> Boolean) {
        // The limit is 100 rounds of settle(100), about 4 s of real sleeping. waitFor returns
        // early once the condition holds and never fails by itself; the assertions that follow
        // fail instead.
        repeat(100) { if (done()) return; settle(100) }
    }

    /**
     * The editor is ready once its selected frame has the first bundled frame's image.
     */
    private fun open() = openEditor().also { e -> waitFor { e.frameSelectedModal.frameImage == bundledFrames()[0].frameImage } }

    private fun photo(e: EditPhotoActivity, side: Char) {
        pickPhoto(e, side)
        val slot = if (side == 'l') e.imgLeft else e.imgRight
        // The as? cast yields null until a bitmap is shown. Pixel (3,3) must then be red on the
        // left or blue on the right, the default colours pickPhoto uses.
        waitFor { (slot.drawable as? BitmapDrawable)?.bitmap?.getPixel(3, 3) == if (side == 'l') Color.RED else Color.BLUE }
    }

    private fun tapFrame(e: EditPhotoActivity, pos: Int) {
        tapSub(e, pos, 0)
        // Waits until the chosen entry is the selected frame and its image has loaded into
        // imgFrame.
        waitFor { e.frameSelectedModal.frameImage == e.frameModalArray[pos].frameImage && e.imgFrame.drawable != null }
    }

    private fun item(list: RecyclerView, pos: Int): View {
        list.scrollToPosition(pos)
        settle(200)
        // Scrolling first makes the holder exist; the !! fails if the item is still off screen.
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun tapMain(e: EditPhotoActivity, pos: Int, wait: Long = 300) { item(e.rvMainItems, pos).performClick(); settle(wait) }
    private fun tapSub(e: EditPhotoActivity, pos: Int, wait: Long = 300) { item(e.rvSubItems, pos).performClick(); settle(wait) }
    private fun tap(e: EditPhotoActivity, id: Int) { e.findViewById<View>(id).performClick(); settle(300) }
    /**
     * The colour near the top-left of the slot's shown bitmap.
     */
    private fun shown(v: ImageView) = (v.drawable as BitmapDrawable).bitmap.getPixel(3, 3)
    private fun framePixel(v: View): Int { // the cross-fade starts on the first draw and ends by the second
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b)); settle(100); v.draw(Canvas(b))
        // The pixel at (2,2), taken after the second draw.
        return b.getPixel(2, 2)
    }
    /**
     * Casts to the support AlertDialog to reach its buttons, then settles so the button's action
     * can run.
     */
    private fun button(d: android.app.Dialog, which: Int) { (d as AlertDialog).getButton(which).performClick(); settle(200) }
    /**
     * A depth-first search that returns the first view of the type, or null.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    private fun assertSlot(e: EditPhotoActivity, v: View, x: String, y: String, w: String, h: String, rot: String) {
        val p = v.layoutParams as FrameLayout.LayoutParams
        // x and width are converted with the width function, and y and height with the height
        // function. The results are cut to Int, as layout params are ints.
        assertEquals(UtilsCal.getCalculatedValueWidth(w, e).toInt(), p.width)
        assertEquals(UtilsCal.getCalculatedValueHeight(h, e).toInt(), p.height)
        assertEquals(UtilsCal.getCalculatedValueWidth(x, e).toInt(), p.leftMargin)
        assertEquals(UtilsCal.getCalculatedValueHeight(y, e).toInt(), p.topMargin)
        // The rotation string must match the view's rotation exactly.
        assertEquals(rot.toFloat(), v.rotation, 0f)
    }

    private fun assertFrame(e: EditPhotoActivity, f: FrameModal) {
        assertEquals(f.frameImage, e.frameSelectedModal.frameImage)
        assertSlot(e, e.imgLeft, f.leftX, f.leftY, f.leftWidth, f.leftHeight, f.rotationL)
        assertSlot(e, e.imgRight, f.rightX, f.rightY, f.rightWidth, f.rightHeight, f.rotationR)
    }

    @Test
    fun effectsTapFiltersSelectedSideAndOkKeepsIt() {
        val e = open()
        photo(e, 'l')
        tapMain(e, 0)
        assertEquals(View.VISIBLE, e.layoutBottomSheet.visibility)
        assertTrue(e.rvSubItems.adapter is ThumbnailAdapter)
        // The Effects list has 6 entries.
        assertEquals(6, e.rvSubItems.adapter!!.itemCount)
        tapSub(e, 2) // Invert: red becomes cyan
        assertEquals(Color.CYAN, shown(e.imgLeft))
        tap(e, R.id.txt_ok)
        // OK closes the bottom sheet.
        assertEquals(View.GONE, e.layoutBottomSheet.visibility)
        tapMain(e, 0)
        tap(e, R.id.txt_cancel) // a later Cancel goes back to what OK kept
        assertEquals(Color.CYAN, shown(e.imgLeft))
    }

    @Test
    fun effectsCancelRestoresTheSelectedSide() {
        val e = open()
        photo(e, 'l')
        photo(e, 'r')
        tapMain(e, 0)
        tapSub(e, 2)
        // photo(e, 'r') ran last, so the right side is selected; inverting pure blue (0,0,255)
        // gives pure yellow (255,255,0).
        assertEquals(Color.YELLOW, shown(e.imgRight))
        tap(e, R.id.txt_cancel)
        assertEquals(Color.BLUE, shown(e.imgRight))
        // Cancel must not touch the unselected left photo.
        assertEquals(Color.RED, shown(e.imgLeft))
        assertEquals(View.GONE, e.layoutBottomSheet.visibility)
    }

    @Test
    fun effectsAndTextWithoutPhotoAskForOne() {
        val e = open()
        tapMain(e, 0)
        assertEquals("Add Image First", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, e.layoutBottomSheet.visibility)
        ShadowToast.reset()
        // Position 10 is Text; without a photo it shows the same toast.
        tapMain(e, 10)
        assertEquals("Add Image First", ShadowToast.getTextOfLatestToast())
        // No shown dialog may contain the text field.
        assertFalse(ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.tatootext) != null })
    }

    @Test
    fun framesTapAppliesFrameAndCancelRestoresIt() {
        val e = open()
        photo(e, 'l')
        // The longer wait gives the frame list time to load.
        tapMain(e, 1, 1500)
        assertTrue(e.rvSubItems.adapter is FrameAdapter)
        // The list holds 3 frames.
        assertEquals(3, e.rvSubItems.adapter!!.itemCount)
        tapFrame(e, 1)
        // Selecting frame 1 moves both slots to its geometry and rotation.
        assertFrame(e, e.frameModalArray[1])
        assertTrue(e.imgFrame.drawable != null)
        tap(e, R.id.txt_cancel)
        waitFor { e.imgFrame.drawable != null }
        // Cancel brings back the frame that was active when the panel opened, the first bundled
        // one.
        assertFrame(e, bundledFrames()[0])
        assertTrue(e.imgFrame.drawable != null)
    }

    @Test
    fun framesCancelRestoresADownloadedFrame() {
        val e = open()
        tapMain(e, 1, 1500)
        tapFrame(e, 2) // frame_remote_1, from the Firebase storage stand-in
        tap(e, R.id.txt_ok)
        // The frame as drawn after OK, sampled once its cross-fade has finished.
        val kept = framePixel(e.imgFrame)
        tapMain(e, 1, 1500)
        tapFrame(e, 0)
        // A different frame must draw differently, or the restore check below would prove nothing.
        assertNotEquals(kept, framePixel(e.imgFrame))
        tap(e, R.id.txt_cancel)
        waitFor { e.imgFrame.drawable != null }
        assertFrame(e, e.frameModalArray[2])
        assertTrue("frame image not restored", e.imgFrame.drawable != null)
        // The restored frame must draw the same pixel as the one kept by OK.
        assertEquals(kept, framePixel(e.imgFrame))
    }

    @Test
    fun stickersTapAddsEachListedSticker() {
        val e = open()
        photo(e, 'r')
        // The sticker list has to hold all 3 entries before the panel opens, or the adapter count
        // would be short.
        waitFor { e.stickerModalArray.size == 3 }
        tapMain(e, 7, 1500)
        assertTrue(e.rvSubItems.adapter is StickerAdapter)
        assertEquals(3, e.rvSubItems.adapter!!.itemCount) // sticker_1, sticker_2, Stickers/sticker_remote_1.png
        for (i in 0..2) {
            tapSub(e, i, 50)
            // Each tap adds one sticker to the content root.
            assertEquals(i + 1, e.mContentRootView.getStickerCount())
        }
    }

    @Test
    fun stickersStopAtFive() {
        val e = open()
        photo(e, 'l')
        tapMain(e, 7, 1500)
        // Seven taps cycle through items 0, 1, 2, 0, 1, 2, 0, and the count is expected to stop at
        // 5.
        repeat(7) { tapSub(e, it % 3, 50) }
        assertEquals(5, e.mContentRootView.getStickerCount())
    }

    @Test
    fun closingTheEditorRemovesItsDatabaseListeners() {
        // The controller is kept so the lifecycle can be driven to destroy below.
        val controller = Robolectric.buildActivity(EditPhotoActivity::class.java, editorIntent()).setup()
        settle()
        val e = controller.get()
        // their answers are still on the way when the screen closes
        EditPhotoActivityGetFramesDataClosure(e).run()
        EditPhotoActivityAddStickersDataClosure(e).run()
        controller.pause().stop().destroy()
        // The lists are cleared after destroy, so anything in them after the settle could only
        // come from a callback that ran after the screen closed.
        e.frameModalArray.clear()
        e.stickerModalArray.clear()
        settle()
        assertTrue(e.frameModalArray.isEmpty())
        assertTrue(e.stickerModalArray.isEmpty())
    }

    @Test
    fun textDialogAddsStyledTextAsEntity() {
        val e = open()
        photo(e, 'l')
        tapMain(e, 10)
        val d = ShadowDialog.getLatestDialog()
        val text = d.findViewById<EditText>(R.id.tatootext)
        text.setText("Hello")
        // The current font is kept to show that choosing another spinner entry changes it.
        val font = text.typeface
        val fonts = d.findViewById<Spinner>(R.id.buttonchange).adapter
        assertEquals(listOf("DejaVuSans", "DejaVuSerif", "DejaVuSansMono"),
            (0 until fonts.count).map { fonts.getView(it, null, null).findViewById<TextView>(R.id.txttype).text.toString() })
        System.setProperty("robolectric.useRealSpinnerSelection", "true") // the dropdown's way: select, then lay out
        d.findViewById<Spinner>(R.id.buttonchange).setSelection(1)
        // Clearing the property at once restores the default spinner behaviour for later code.
        System.clearProperty("robolectric.useRealSpinnerSelection")
        settle(200)
        assertNotEquals(font, text.typeface)
        d.findViewById<View>(R.id.aright).performClick()
        // Only the horizontal bits of gravity are compared.
        assertEquals(Gravity.RIGHT, text.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
        d.findViewById<DiscreteSeekBar>(R.id.seekbarbrightness).progress = 40
        // Progress 40 sets a 40 sp text size, which is 40 times scaledDensity in pixels.
        assertEquals(40f * e.resources.displayMetrics.scaledDensity, text.textSize, 0.01f)
        d.findViewById<View>(R.id.textstypebold).performClick()
        assertEquals(Typeface.BOLD, text.typeface.style)
        d.findViewById<View>(R.id.imgtextcolor).performClick()
        settle(200)
        val picker = ShadowAlertDialog.getLatestAlertDialog()
        // The fifth child of the picker's first row is taken as the swatch; its tag holds the
        // colour, which the checks below compare against.
        val swatch = (find(picker.window!!.decorView, ColorPickerView::class.java)!!.getChildAt(0) as ViewGroup).getChildAt(4)
        swatch.performClick()
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(200)
        assertEquals(swatch.tag as Int, text.currentTextColor)
        // OK turns the styled text into an entity on the motion view and closes the dialog.
        d.findViewById<View>(R.id.llokbutton).performClick()
        settle(1500)
        assertFalse(d.isShowing)
        assertEquals(1, e.motionView.getEntities().size)
        val b = e.motionView.getEntities()[0].bitmap
        // Some pixel of the entity's bitmap must carry the picked colour.
        assertTrue((0 until b.width).any { x -> (0 until b.height).any { y -> b.getPixel(x, y) == swatch.tag } })
    }

    @Test
    fun emptyTextWarnsAndAddsNothing() {
        val e = open()
        photo(e, 'r')
        tapMain(e, 10)
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<View>(R.id.llokbutton).performClick()
        settle(1500)
        assertEquals("Please write text.", ShadowToast.getTextOfLatestToast())
        assertEquals(0, e.motionView.getEntities().size)
        // With empty text the dialog stays open so the text can still be typed.
        assertTrue(d.isShowing)
    }

    @Test
    fun moreMenuRemoveAdsRateShareAndMoreApps() {
        val e = open()
        e.imgMore.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val menu = popup.menu
        // The listener is called directly with menu items, without showing the popup.
        val listener = shadowOf(popup).onMenuItemClickListener
        val app = shadowOf(e)
        listener.onMenuItemClick(menu.findItem(R.id.removeAds))
        settle(500)
        assertEquals(View.VISIBLE, e.mAdView.visibility) // no billing service: stays unpaid
        // Remove Ads stays in the menu while unpaid.
        assertTrue(menu.findItem(R.id.removeAds).isVisible)
        listener.onMenuItemClick(menu.findItem(R.id.rateApp))
        settle(200)
        // The negative button of the rate dialog opens a chooser for a mailto message.
        button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE)
        val chooser = app.nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        listener.onMenuItemClick(menu.findItem(R.id.rateApp))
        settle(200)
        button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE)
        // Two positive answers in a row, in two dialogs, end at the store page of this package.
        button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE)
        assertEquals("market://details?id=" + e.packageName, app.nextStartedActivity.dataString)
        listener.onMenuItemClick(menu.findItem(R.id.shareApp))
        // With no app handling the share intent, a toast is shown and no activity starts.
        assertEquals("There is no app available for this task", ShadowToast.getTextOfLatestToast())
        assertNull(app.nextStartedActivity)
        // A handler is registered for ACTION_SEND text/plain, so the same menu item now starts a
        // share.
        val target = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "share.app"; name = "Share" } }
        shadowOf(e.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), target)
        listener.onMenuItemClick(menu.findItem(R.id.shareApp))
        val share = app.nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text ends with the app's Play Store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=" + e.packageName))
        listener.onMenuItemClick(menu.findItem(R.id.moreApp))
        // More Apps opens a store search by publisher.
        assertTrue(app.nextStartedActivity.dataString!!.startsWith("market://search?q=pub:"))
    }

    @Test
    fun backAsksAndFinishesOnlyOnOk() {
        val e = open()
        e.onBackPressed()
        settle(200)
        val ask = ShadowDialog.getLatestDialog()
        // Back does not close the editor; it asks first.
        assertEquals("Are you sure want to quit?", ask.findViewById<TextView>(android.R.id.message).text.toString())
        button(ask, DialogInterface.BUTTON_NEGATIVE)
        assertFalse(ask.isShowing)
        assertFalse(e.isFinishing)
        // The back icon shows the same question, and only the positive answer finishes the
        // activity.
        tap(e, R.id.img_back)
        button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE)
        assertTrue(e.isFinishing)
    }
}
