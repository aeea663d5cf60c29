/*
 * Gives the screens a spinner dialog that cannot be cancelled and a connection check that shows a
 * toast when offline. It also provides the app folders for frames and for saved pictures, scaling
 * of frame coordinates from the reference area to screen pixels, links to the store, and image
 * sharing through the FileProvider. It keeps no state, and the folder getters create their folder
 * on first call.
 */
package com.talneto.dualphotoframes.Utils

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.support.v4.content.FileProvider
import android.util.TypedValue
import android.view.Window
import android.widget.ProgressBar
import android.widget.Toast
import java.io.File

object UtilsCal {

    // Frame coordinates are given on a 1080 x 900 photo area; on screen that area is the screen
    // width wide and width / 6 * 5 high.
    private const val REFERENCE_WIDTH = 1080f
    private const val REFERENCE_HEIGHT = 900f
    /**
     * Developer name used in the store search link and the developer page link.
     */
    private const val DEVELOPER_NAME = "YOUR_DEVELOPER_NAME"

    @JvmStatic
    fun initProgressDialog(context: Context): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(ProgressBar(context))
        // Back cannot dismiss the dialog, so the caller has to call dismiss.
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    @JvmStatic
    fun CheckInternetConectivityandShowToast(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, and that counts as offline.
        val info = manager.activeNetworkInfo
        if (info != null && info.isConnected) {
            return true
        }
        Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show()
        return false
    }

    // Downloaded frame images are kept here.
    @JvmStatic
    fun getFilePathofFrames(context: Context): String {
        val dir = File(context.filesDir, "Frames")
        // Creates the folder, with any missing parents, on first use.
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }

    // Saved pictures go here, and My Creations lists this folder.
    @JvmStatic
    fun getFilePath(context: Context): String {
        // Falls back to internal storage when external storage is unavailable, so the result is
        // never null.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }

    @JvmStatic
    fun getCalculatedValueWidth(value: String, context: Context): Float =
        getCalculatedValueWidth(value.toFloatOrNull() ?: 0f, context)

    @JvmStatic
    fun getCalculatedValueWidth(value: Float, context: Context): Float =
        value * getWidthOfScreen(context) / REFERENCE_WIDTH

    @JvmStatic
    fun getCalculatedValueHeight(value: String, context: Context): Float =
        getCalculatedValueHeight(value.toFloatOrNull() ?: 0f, context)

    @JvmStatic
    fun getCalculatedValueHeight(value: Float, context: Context): Float =
        value * (getWidthOfScreen(context) / 6f * 5f) / REFERENCE_HEIGHT

    @JvmStatic
    fun getWidthOfScreen(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getDpToPixels(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    // Opens the store page of the app, in the web store when no market app is there.
    @JvmStatic
    fun RateApplication(packageName: String, activity: Activity) {
        openStore(activity, "market://details?id=$packageName",
            "https://play.google.com/store/apps/details?id=$packageName")
    }

    // Opens the developer's page in the store.
    @JvmStatic
    fun moreApplication(activity: Activity) {
        openStore(activity, "market://search?q=pub:$DEVELOPER_NAME",
            "https://play.google.com/store/apps/developer?id=$DEVELOPER_NAME")
    }

    private fun openStore(activity: Activity, marketUrl: String, webUrl: String) {
        try {
            // The market: link needs a store app. Without one, startActivity throws and the web
            // link is opened instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)))
        }
    }

    // path is "file://..." or a plain path; the image is shared through the app's FileProvider.
    @JvmStatic
    fun shareImg(path: String, activity: Activity) {
        val file = File(path.removePrefix("file://"))
        // The authority is the package name plus ".provider", which must match the provider
        // declared in the manifest.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", file)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, "Share image using"))
    }
}
