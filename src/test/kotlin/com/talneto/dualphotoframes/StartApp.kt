/*
 * Finds the activity by resolving a MAIN/LAUNCHER intent limited to the app's own package, so the
 * run follows the manifest rather than a named class. It then prints how many frames the list
 * holds and whether the preview has a drawable, as a quick summary next to the saved image.
 */
package com.talneto.dualphotoframes

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The start: builds the manifest's launcher activity, lets it run, saves target/start.png of its window. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws if no activity in the package answers the launcher intent, which ends the
        // run.
        val name = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launch).setup().get()
        // Each of the 60 rounds is a real 50 ms sleep plus 100 ms of looper time: about 3 s of
        // wall time for other threads to post back, and 6 s of main-looper time for delayed
        // messages.
        repeat(60) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap)) // a cross-fade starts on the first draw and ends by the second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val frames = activity.findViewById<RecyclerView>(R.id.rv_Frames).adapter?.itemCount ?: 0
        val shown = activity.findViewById<ImageView>(R.id.imgFrame).drawable != null
        println("Started $name: $frames frames listed, frame shown: $shown, window saved to target/start.png")
    }
}
