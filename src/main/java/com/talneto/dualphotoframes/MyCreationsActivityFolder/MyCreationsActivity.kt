/*
 * Shows the image files saved in one folder as a two-column grid and lets the user share or delete
 * each one. onCreate binds the views, and initView then checks the storage permissions. When both
 * are granted, it resolves the folder path and calls getImageData, which lists the folder and
 * installs a new adapter. When they are not, the request's answer arrives in
 * onRequestPermissionsResult, which either repeats that setup or leads to a rationale dialog or
 * the system settings. filepathString is the shared state, and it must be set before any listing
 * or deletion runs. The activity is passed to the adapter and implements its share and delete
 * callbacks.
 */
package com.talneto.dualphotoframes.MyCreationsActivityFolder

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.talneto.dualphotoframes.R
import com.talneto.dualphotoframes.Utils.UtilsCal

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class MyCreationsActivity : AppCompatActivity(), MyCreationsOnClick {
    private val TAG = "tag"
    @BindView(R.id.rcv_my_creations)
    lateinit var rcv_my_creations: RecyclerView

    lateinit var galleyAdapter: MyCreationsAdapter

    @BindView(R.id.btn_save)
    lateinit var btn_save: TextView

    @BindView(R.id.text_no_images)
    lateinit var text_no_images: TextView

    @BindView(R.id.img_back)
    lateinit var img_back: ImageView


    @BindView(R.id.txt_title)
    lateinit var txt_title: TextView

    /**
     * Set only after both storage permissions are granted, and read by the listing and delete
     * code. Reading it before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var filepathString : String


    companion object {
        /**
         * Request code sent with the permission request and matched in onRequestPermissionsResult.
         * Only this class can change it.
         */
        var REQUEST_ID_MULTIPLE_PERMISSIONS = 1
            private set
        private val SPLASH_TIME_OUT = 2000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_creations)
        ButterKnife.bind(this)
        initView()
    }

    private fun initView() {

        txt_title.setText(getString(R.string.my_creations))
        btn_save.visibility =View.GONE
        text_no_images.visibility = View.GONE
        rcv_my_creations.layoutManager = GridLayoutManager(applicationContext, 2)

        rcv_my_creations.addItemDecoration(SpacesItemDecoration(resources.getDimensionPixelSize(R.dimen.x1)))

        // True only when both permissions are already held. Otherwise a request is started and the
        // grid stays empty until the answer comes back.
        if (checkAndRequestPermissions()) {

            filepathString =UtilsCal.getFilePath(this)

            getImageData()
        }
    }

    @OnClick(R.id.img_back)
    fun setBackButton() {

        onBackPressed()
    }

    /**
     * Builds a fresh adapter on every call, so after a delete the grid is rebuilt from a new
     * folder listing. Note that the folder is listed again for each call to loadImageList.
     */
    private fun getImageData() {
        if (loadImageList() != null) {
            val imgList =  loadImageList()
            // An empty folder shows the no-images text but still installs an empty adapter.
            // Nothing here hides that text again.
            if (imgList.size == 0) {

                Log.e("TAG", "=========Innnnn==========")
                text_no_images.visibility = View.VISIBLE
            }
        }
        Log.e("TAG", "=========Outttt==========")
        galleyAdapter =  MyCreationsAdapter(this, loadImageList(), this,filepathString)
        rcv_my_creations.adapter = galleyAdapter
    }

    /**
     * Returns bare file names, not full paths, so callers join them with filepathString and "/". A
     * folder that does not exist gives an empty list.
     */
    private fun loadImageList(): ArrayList<String> {
        val files = ArrayList<String>()

        val file = File(filepathString)
        Log.e("TAG", "=========filepathString==========$filepathString")
        Log.e("TAG", "=========file==========$file")
        if (file.exists()) {

            // file.list() is read again on every access, so each check lists the directory again.
            for (i in 0 until file.list().size) {
                // The suffix test has no dot and is case-sensitive. "a.jpg" and "xjpg" both match,
                // but "a.JPG" does not.
                if (file.list()[i].endsWith("jpg") || file.list()[i].endsWith("png") ||
                        file.list()[i].endsWith("gif") ||
                        file.list()[i].endsWith("jpeg")  ||
                        file.list()[i].endsWith("svg")  ||
                        file.list()[i].endsWith("bmp") ||
                        file.list()[i].endsWith("webp") ||
                        file.list()[i].endsWith("heic") ||
                        file.list()[i].endsWith("heif")) {
                    files.add(file.list()[i])
                }
            }
        }
        // This only reverses the order of the directory listing. File.list makes no promise about
        // that order, so the result is not guaranteed to be sorted by date.
        Collections.reverse(files)
        Log.e("TAG", "=========Size==========" + files.size)
        return files
    }

    /**
     * The value from the adapter is passed to UtilsCal.shareImg unchanged.
     */
    override fun getPositionFromShare(imgPath: String) {

      UtilsCal.shareImg(imgPath,this)

    }

    /**
     * imgPath is used as a name inside filepathString. For example, a folder ".../Frames" and
     * "a.jpg" give ".../Frames/a.jpg".
     */
    override fun getPositionFromDelete(imgPath: String) {



        AlertDialog.Builder(this)
                .setTitle("Delete image")
                .setMessage("Are you sure you want to delete this image?")

                .setPositiveButton(android.R.string.yes) { dialog, which ->
                    val file = File(filepathString + "/" + imgPath)
                    // If the delete fails, nothing happens and no message is shown.
                    val deleted = file.delete()
                    if (deleted) {
                        // The grid is rebuilt first, then the media store is rescanned for the
                        // removed path so other apps stop listing it. The scan callback does
                        // nothing.
                        getImageData()
                        Toast.makeText(this, "Image deleted successfully", Toast.LENGTH_LONG).show()
                        MediaScannerConnection.scanFile(applicationContext, arrayOf(file.absolutePath), null
                        ) { path, uri -> }
                    }
                }

                .setNegativeButton(android.R.string.no) { dialog, which ->

                }
                .show()

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Collects only the permissions that are still missing and requests them all in a single call.
     * A false result means that request is in progress.
     */
    private fun checkAndRequestPermissions(): Boolean {
        val permissionReadExt = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val permissionWriteExt = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val listPermissionsNeeded = ArrayList<String>()

        if (permissionReadExt != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (permissionWriteExt != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toTypedArray(),REQUEST_ID_MULTIPLE_PERMISSIONS)
            return false
        }

        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Log.d(TAG, "Permission callback called-------")
        when (requestCode) {
            REQUEST_ID_MULTIPLE_PERMISSIONS -> {

                // Both entries start as granted, so a permission missing from this result counts
                // as granted. For example, a request for only WRITE leaves READ marked granted.
                val perms = HashMap<String, Int>()
                // Initialize the map with both permissions
                perms[android.Manifest.permission.READ_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED
                perms[android.Manifest.permission.WRITE_EXTERNAL_STORAGE] = PackageManager.PERMISSION_GRANTED


                // grantResults is empty when the request is interrupted, and then nothing is done.
                if (grantResults.isNotEmpty()) {
                    for (i in permissions.indices)
                        perms[permissions[i]] = grantResults[i]
                    // Check for both permissions
                    if (perms[android.Manifest.permission.READ_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED
                            && perms[android.Manifest.permission.WRITE_EXTERNAL_STORAGE] == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "sms & location services permission granted")

                        // Same setup as the granted branch of initView.
                        filepathString =UtilsCal.getFilePath(this)

                        getImageData()

                    }else {
                        // A true rationale means the user denied without choosing "don't ask
                        // again", so the dialog asks again. Otherwise the only path left is the
                        // app settings screen.
                        Log.d(TAG, "Some permissions are not granted ask again ")
                        //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
//                        // shouldShowRequestPermissionRationale will return true
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showDialogOK("Service Permissions are required for this app",
                        DialogInterface.OnClickListener { dialog, which ->
                            when (which) {
                                // Asking again leads back into this same callback. Cancel closes
                                // the activity.
                                DialogInterface.BUTTON_POSITIVE -> checkAndRequestPermissions()
                                DialogInterface.BUTTON_NEGATIVE -> finish()
                            }
                        })
            } else {
                explain("You need to give some mandatory permissions to continue. Do you want to go to app settings?")
            }
                    }
                }
            }
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    private fun showDialogOK(message: String, okListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show()
    }

    /**
     * "Yes" opens this app's details page in the system settings through a "package:" URI. Cancel
     * closes the activity.
     */
    private fun explain(msg: String) {
        val dialog = android.support.v7.app.AlertDialog.Builder(this)
        dialog.setMessage(msg)
                .setPositiveButton("Yes") { paramDialogInterface, paramInt ->
                    val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:$packageName"))
                    startActivity(intent)
                }
                .setNegativeButton("Cancel") { paramDialogInterface, paramInt -> finish() }
        dialog.show()
    }
}
