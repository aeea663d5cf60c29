/*
 * Runs on a worker thread after a picture is chosen for the left slot. It turns the path of the
 * first entry in activity.images into a file URI, queues a UI-thread runnable, decodes the left
 * bitmaps and then calls setFrame. Called off the main thread, runOnUiThread only queues its
 * runnable, so that runnable and the decoding below may run at the same time.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.net.Uri
import java.io.File

class EditPhotoActivityOnActivityResultClosure(internal var activity: EditPhotoActivity) : Thread() {

    override fun run() {
        val file = File(activity.images[0].path)
        activity.uriLeft = Uri.fromFile(file)

        activity.runOnUiThread(EditPhotoActivityOnActivityResultRunClosure1x1(this))

        if (activity.uriLeft != null) {


            // Each of the five left bitmap fields is filled by its own GetRealValueFromPath call,
            // not by copying one reference.
            activity.imageLeftBitMap = activity.GetRealValueFromPath(activity.getRealPathFromURI(activity.uriLeft!!)!!, activity.imgLeft, activity.frameSelectedModal)
            activity.imageLeftBitMap_f = activity.GetRealValueFromPath(activity.getRealPathFromURI(activity.uriLeft!!)!!, activity.imgLeft, activity.frameSelectedModal)
            activity.imageLeftBitMap_effect_dupli = activity.GetRealValueFromPath(activity.getRealPathFromURI(activity.uriLeft!!)!!, activity.imgLeft, activity.frameSelectedModal)
            activity.imageLeftBitMap_effect_dupli_default = activity.GetRealValueFromPath(activity.getRealPathFromURI(activity.uriLeft!!)!!, activity.imgLeft, activity.frameSelectedModal)
            activity.imageLeftBitMap_last = activity.GetRealValueFromPath(activity.getRealPathFromURI(activity.uriLeft!!)!!, activity.imgLeft, activity.frameSelectedModal)
        }
        activity.setFrame(activity.frameSelectedModal, "ActivityResult")
    }
}
