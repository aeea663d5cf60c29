package com.talneto.dualphotoframes

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.Settings
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.talneto.dualphotoframes.AppTestSupport.photoFile
import com.talneto.dualphotoframes.AppTestSupport.settle
import com.talneto.dualphotoframes.FramesActivity.FramesActivity
import com.talneto.dualphotoframes.MyCreationsActivityFolder.MyCreationsActivity
import com.talneto.dualphotoframes.MyCreationsActivityFolder.MyCreationsAdapter
import com.talneto.dualphotoframes.SavePhotoActivityFolder.SavePhotoActivity
import com.talneto.dualphotoframes.Utils.UtilsCal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SaveAndCreationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pictures get() = File(UtilsCal.getFilePath(app))
    /**
     * Permission requests are compared to this array in order, and grant reports its results in
     * the same order.
     */
    private val storage = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)

    @Before
    fun forgetProviderRoots() {
        // FileProvider caches its roots statically; each test has other temporary folders
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    private fun saveScreen(file: File): SavePhotoActivity {
        val intent = Intent(app, SavePhotoActivity::class.java).putExtra("imageUri", "file://" + file.path)
        val a = Robolectric.buildActivity(SavePhotoActivity::class.java, intent).setup().get()
        // This runs at most 30 rounds, or 3 s of looper time; once a drawable is set, the
        // remaining rounds do nothing.
        repeat(30) { if (a.findViewById<ImageView>(R.id.img_save_image).drawable == null) settle(100) } // Glide's threads
        return a
    }

    /**
     * This fails unless the next started activity is a chooser; the double bang fails when the
     * chooser wraps no intent, while a wrapped intent without a stream gives null.
     */
    private fun sharedUri(a: Activity): Uri? {
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra(Intent.EXTRA_STREAM)
    }

    private fun creations(): MyCreationsActivity =
        Robolectric.buildActivity(MyCreationsActivity::class.java).setup().get().also { settle(300) }

    /**
     * The shadow grant comes first so that later permission checks pass; the callback is then
     * driven by hand with request code 1, the same code the denial checks use.
     */
    private fun grant(a: MyCreationsActivity) {
        shadowOf(app).grantPermissions(*storage)
        a.onRequestPermissionsResult(1, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        settle(300)
    }

    private fun press(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        settle(300) // the dialog calls its listener through a message
    }

    private fun grid(a: Activity) = a.findViewById<RecyclerView>(R.id.rcv_my_creations)

    private fun listed(a: Activity) = (grid(a).adapter as MyCreationsAdapter).arrayList

    /**
     * Only laid-out rows have a view holder; an off-screen position gives null and fails at the
     * double bang.
     */
    private fun row(a: Activity, position: Int) = grid(a).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun saveScreenShowsImageRowsAndHome() {
        val a = saveScreen(photoFile(pictures, "saved.png", Color.GREEN))
        val shown = a.findViewById<ImageView>(R.id.img_save_image).drawable as BitmapDrawable
        assertEquals(Color.GREEN, shown.bitmap.getPixel(1, 1))
        a.findViewById<View>(R.id.rl_rate_app).performClick()
        // Activity checking is off at this point, so the market link is started even though no app
        // resolves it.
        assertEquals("market://details?id=com.talneto.dualphotoframes", shadowOf(a).nextStartedActivity.dataString)
        a.findViewById<View>(R.id.rlMyCreation).performClick()
        assertEquals(MyCreationsActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.rl_share).performClick()
        // The expected Uri is the provider authority, then the root name pictures, then the file's
        // path below that root.
        assertEquals("content://com.talneto.dualphotoframes.provider/pictures/Pictures/saved.png", sharedUri(a).toString())
        a.findViewById<View>(R.id.btn_save).performClick()
        settle(100) // Butterknife re-enables all its click listeners (a static flag) in a posted task
        val home = shadowOf(a).nextStartedActivity
        assertEquals(FramesActivity::class.java.name, home.component!!.className)
        // The mask passes only when both flags are set, whatever other flags are set: NEW_TASK
        // alone masks to NEW_TASK, which differs from the pair.
        val clearing = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(clearing, home.flags and clearing)
        assertTrue(a.isFinishing)
    }

    @Test
    fun rateFallsBackToWebStoreWithoutMarketApp() {
        val a = saveScreen(photoFile(pictures, "saved.png", Color.GREEN))
        val web = "https://play.google.com/store/apps/details?id=com.talneto.dualphotoframes"
        // Only the browser resolves the web link; with activity checking on, the market link finds
        // no app, so what gets started is the web address.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser)
        shadowOf(app).checkActivities(true)
        a.findViewById<View>(R.id.rl_rate_app).performClick()
        assertEquals(web, shadowOf(a).nextStartedActivity.dataString)
    }

    @Test
    fun myCreationsListsAfterPermissionGrantAndShares() {
        photoFile(pictures, "one.png", Color.RED)
        photoFile(pictures, "two.png", Color.BLUE)
        val a = creations()
        assertEquals(storage.toList(), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        assertNull(grid(a).adapter) // nothing listed while denied
        grant(a)
        assertEquals(setOf("one.png", "two.png"), listed(a).toSet())
        assertEquals(2, (grid(a).layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.GONE, a.findViewById<View>(R.id.text_no_images).visibility)
        row(a, 1).findViewById<View>(R.id.imgShare).performClick()
        // The expected name comes from the adapter's own list, so the check holds in whatever
        // order the files are listed.
        assertEquals("content://com.talneto.dualphotoframes.provider/pictures/Pictures/" + listed(a)[1], sharedUri(a).toString())
    }

    @Test
    fun deletingAfterConfirmationRemovesFileAndGridEntry() {
        val kept = photoFile(pictures, "kept.png", Color.RED)
        val gone = photoFile(pictures, "gone.png", Color.BLUE)
        // Permission is granted before the screen exists, so it lists the files at once with no
        // permission callback.
        shadowOf(app).grantPermissions(*storage)
        val a = creations()
        val delete = row(a, listed(a).indexOf("gone.png")).findViewById<View>(R.id.imgDelete)
        delete.performClick()
        press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(gone.exists())
        // Cancelling left the list unchanged, so this view still belongs to the row of gone.png.
        delete.performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        assertFalse(gone.exists())
        assertTrue(kept.exists())
        assertEquals(listOf("kept.png"), listed(a))
        assertEquals("Image deleted successfully", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deniedAsksAgainOrOffersSettingsAndGrantWithoutImagesShowsEmptyLabel() {
        val a = creations()
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        // This is kept to compare by identity: a different request object afterwards means the
        // screen asked again.
        val firstRequest = shadowOf(a).lastRequestedPermission
        // With a rationale due, a denial shows the dialog whose OK asks again; with none, as set
        // below, the dialog offers the app's settings instead.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true)
        a.onRequestPermissionsResult(1, storage, denied)
        press(DialogInterface.BUTTON_POSITIVE) // "OK" on the rationale asks again
        assertNotSame(firstRequest, shadowOf(a).lastRequestedPermission)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false)
        a.onRequestPermissionsResult(1, storage, denied)
        press(DialogInterface.BUTTON_POSITIVE) // "Yes" opens the app's settings
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).nextStartedActivity.action)
        assertNull(grid(a).adapter)
        grant(a)
        // With an empty folder, the grant still sets an adapter, which holds no items, and the
        // empty label is shown.
        assertEquals(0, grid(a).adapter!!.itemCount)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.text_no_images).visibility)
    }
}
