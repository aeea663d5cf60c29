/*
 * Shared helpers build and drive EditPhotoActivity under Robolectric. settle alternates short real
 * sleeps with idling the paused main looper, so results that the app's threads and Glide post back
 * to the main thread get run. openEditor sets up the editor from editorIntent, which carries the
 * first frame parsed from Config.FramesObj, and then settles. pickPhoto needs such an editor,
 * because it reads the picker request the editor started and answers it with a fresh one-colour
 * PNG.
 */
package com.talneto.dualphotoframes

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import com.google.gson.Gson
import com.talneto.dualphotoframes.EditPhotoActivityFolder.EditPhotoActivity
import com.talneto.dualphotoframes.EditPhotoActivityFolder.FrameModal
import com.talneto.dualphotoframes.Utils.Config
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Shared steps of the tests: run the main looper with real time for the app's threads and Glide. */
object AppTestSupport {

    /**
     * Each round sleeps 20 ms of real time and then advances the looper by 50 ms. The default of
     * 1500 gives 30 rounds, about 600 ms of real waiting; any value under 50 gives no rounds at
     * all.
     */
    fun settle(millis: Long = 1500) {
        repeat((millis / 50).toInt()) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    fun bundledFrames(): Array<FrameModal> =
        Gson().fromJson(JSONObject(Config.FramesObj).getString("Frames"), Array<FrameModal>::class.java)

    fun editorIntent(): Intent = Intent(Robolectric.setupActivity(Activity::class.java), EditPhotoActivity::class.java)
        .putExtra("frame", bundledFrames()[0])

    fun openEditor(): EditPhotoActivity {
        val editor = Robolectric.buildActivity(EditPhotoActivity::class.java, editorIntent()).setup().get()
        settle()
        return editor
    }

    fun photoFile(dir: File, name: String, color: Int): File {
        // One colour over all 120x90 pixels, so any sampled pixel of the shown photo can be
        // checked against it.
        val bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        val file = File(dir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Gallery item on the chosen side, then the picker's result with a new photo file. */
    fun pickPhoto(editor: EditPhotoActivity, side: Char, color: Int = if (side == 'l') Color.RED else Color.BLUE): File {
        // The side is set before Gallery (position 11) is triggered, so the picked photo goes to
        // that slot.
        editor.imgViewType = side
        editor.getCurrentPosition(11)
        // This is null if no picker was started, and then request.intent throws.
        val request = shadowOf(editor).nextStartedActivityForResult
        val file = photoFile(editor.cacheDir, "photo_$side.png", color)
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle()
        return file
    }
}
