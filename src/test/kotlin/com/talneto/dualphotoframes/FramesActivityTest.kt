package com.talneto.dualphotoframes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.google.gson.Gson
import com.talneto.dualphotoframes.AppTestSupport.bundledFrames
import com.talneto.dualphotoframes.AppTestSupport.settle
import com.talneto.dualphotoframes.EditPhotoActivityFolder.EditPhotoActivity
import com.talneto.dualphotoframes.EditPhotoActivityFolder.FrameAdapter
import com.talneto.dualphotoframes.EditPhotoActivityFolder.FrameModal
import com.talneto.dualphotoframes.FramesActivity.FramesActivity
import com.talneto.dualphotoframes.FramesActivity.FramesDataLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class FramesActivityTest {

    private fun launch(): FramesActivity {
        val a = Robolectric.buildActivity(FramesActivity::class.java).setup().get()
        Thread.sleep(300) // lets the Firebase loader's thread answer before looper time reaches the list's 1 s delay
        settle(2000)
        return a
    }

    private fun listed(a: FramesActivity) =
        (a.findViewById<RecyclerView>(R.id.rv_Frames).adapter as FrameAdapter).frameArrayList.map { it.frameImage }

    private fun tap(a: FramesActivity, pos: Int) {
        a.findViewById<RecyclerView>(R.id.rv_Frames).findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        settle(300)
    }

    /** Whether the drawn view soon has many pixels of colour rgb (frame placeholders differ in colour). */
    private fun shows(v: View, rgb: Int): Boolean {
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val px = IntArray(b.width * b.height)
        return (1..30).any { // Glide loads on its threads; its cross-fade ends by the second draw
            v.draw(Canvas(b)); settle(100); v.draw(Canvas(b))
            b.getPixels(px, 0, b.width, 0, 0, b.width, b.height)
            px.count { c -> intArrayOf(16, 8, 0).all { abs((c shr it and 255) - (rgb shr it and 255)) < 12 } } > 1000
        }
    }

    private fun interstitialsAsked() =
        ShadowLog.getLogsForTag("Ads").count { it.msg.contains("InterstitialAdManager") }

    @Test
    fun onlineListsFirebaseFramesPreviewsTappedFrameAndBackCloses() {
        val a = launch()
        assertEquals(listOf("frame_1.png", "frame_2.png", "frame_remote_1.png"), listed(a))
        val cache = a.getSharedPreferences("CouplePic", Context.MODE_PRIVATE).getString("framearrydata", "")!!
        assertTrue(cache.contains("frame_remote_1.png"))
        val preview = a.findViewById<ImageView>(R.id.imgFrame)
        assertTrue(shows(preview, 0xc2185b)) // the first frame is selected at load
        tap(a, 2) // the remote frame, downloaded from storage at load
        assertTrue(shows(preview, 0x8e24aa))
        a.findViewById<ImageView>(R.id.imgBack).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun nextOpensEditorWithChosenFrame() {
        val a = launch()
        tap(a, 1)
        assertTrue(shows(a.findViewById(R.id.imgFrame), 0x1565c0)) // chosen once its preview has loaded
        a.findViewById<View>(R.id.btnNext).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(EditPhotoActivity::class.java.name, started.component!!.className)
        val frame = started.getSerializableExtra("frame") as FrameModal
        assertEquals("frame_2.png", frame.frameImage)
        assertEquals("140", frame.leftX)
    }

    private fun goOffline() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
    }

    @Test
    fun offlineWithoutCacheListsBundledFrames() {
        goOffline()
        val a = launch()
        assertEquals(bundledFrames().map { it.frameImage }, listed(a))
        assertTrue(shows(a.findViewById(R.id.imgFrame), 0xc2185b))
    }

    @Test
    fun cachedListIsUsedWhenPresent() {
        val notStored = bundledFrames()[0].apply { frameImage = "frame_remote_1.png" } // nor bundled
        val cached = bundledFrames().copyOfRange(1, 3) + notStored
        RuntimeEnvironment.getApplication().getSharedPreferences("CouplePic", Context.MODE_PRIVATE).edit()
            .putString("framearrydata", Gson().toJson(cached)).commit()
        goOffline() // online, the Firebase data refreshes the list and the cache
        val a = launch()
        assertEquals(listOf("frame_2.png", "frame_3.png", "frame_remote_1.png"), listed(a)) // the last shows the placeholder
        assertTrue(shows(a.findViewById(R.id.imgFrame), 0x1565c0))
    }

    @Test
    fun closingRemovesTheDatabaseListener() {
        val controller = Robolectric.buildActivity(FramesActivity::class.java).setup()
        settle(2000)
        val a = controller.get()
        FramesDataLoader(a).run() // its answer is still on the way when the screen closes
        controller.pause().stop().destroy()
        a.frameModalArray.clear()
        settle()
        assertTrue(a.frameModalArray.isEmpty())
    }

    @Test
    fun everySeventhSelectionAsksForInterstitialWhileUnpaid() {
        val a = launch() // the first frame's selection at load is the first of them
        repeat(5) { tap(a, it % 3) }
        assertEquals(0, interstitialsAsked())
        tap(a, 0)
        assertEquals(1, interstitialsAsked())
        repeat(7) { tap(a, it % 3) }
        assertEquals(2, interstitialsAsked()) // the counter started again after the first
    }
}
