/*
 * Worker-thread counterpart for the right slot. It stores a file URI for the first picked image
 * and queues a resize of imgRight on the UI thread. It then decodes the right bitmaps and calls
 * setFrame with the same "ActivityResult" tag.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.net.Uri
import com.talneto.dualphotoframes.Utils.UtilsCal
import java.io.File

class EditPhotoActivityOnActivityResultClosure2(internal var activity: EditPhotoActivity) : Thread() {

    override fun run() {
        val file = File(activity.images[0].path)
        activity.uriRight = Uri.fromFile(file)

        activity.runOnUiThread {
            // Width and height are the selected frame's right-slot sizes, scaled through UtilsCal.
            // toInt truncates, so a computed 240.9 becomes 240 pixels, and requestLayout makes the
            // new params take effect.
            activity.imgRight.layoutParams.width = UtilsCal.getCalculatedValueWidth(activity.frameSelectedModal.rightWidth, activity).toInt()
            activity.imgRight.layoutParams.height = UtilsCal.getCalculatedValueHeight(activity.frameSelectedModal.rightHeight, activity).toInt()
            activity.imgRight.requestLayout()
        }

        if (activity.uriRight != null) {


            activity.imageRightBitmap = activity.GetRealValueFromPath(activity.getRealPathFromURI(activity.uriRight!!)!!, activity.imgRight, activity.frameSelectedModal)
            activity.imageRightBitmap_f = activity.GetRealValueFromPath(activity.getRealPathFromURI(activity.uriRight!!)!!, activity.imgRight, activity.frameSelectedModal)
            activity.imageRightBitmap_effect_dupli = activity.GetRealValueFromPath(activity.getRealPathFromURI(activity.uriRight!!)!!, activity.imgRight, activity.frameSelectedModal)
            activity.imageRightBitMap_effect_dupli_default = activity.GetRealValueFromPath(activity.getRealPathFromURI(activity.uriRight!!)!!, activity.imgRight, activity.frameSelectedModal)
            activity.imageRightBitMap_last = activity.GetRealValueFromPath(activity.getRealPathFromURI(activity.uriRight!!)!!, activity.imgRight, activity.frameSelectedModal)
            // This leaves imageRightBitMap_last pointing at the same Bitmap object as
            // imageRightBitmap, so anything drawn into one shows through the other.
            activity.imageRightBitMap_last = activity.imageRightBitmap
        }
        activity.setFrame(activity.frameSelectedModal, "ActivityResult")
    }
}
