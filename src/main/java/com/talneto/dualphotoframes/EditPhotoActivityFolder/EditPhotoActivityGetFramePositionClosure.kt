/*
 * Callback run once a frame is ready. It makes the given frame the activity's selected frame. On
 * the UI thread, it resizes both photo views to the frame's left and right sizes, scaled through
 * UtilsCal, and hides both views. It then applies the frame through setFrame. The dataSource
 * string is unused, and failure does nothing.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.view.View
import com.talneto.dualphotoframes.Utils.UtilsCal

class EditPhotoActivityGetFramePositionClosure internal constructor(private val activity: EditPhotoActivity, private val frameModal: FrameModal) : ImageRequestCallback {

    override fun onSuccess(dataSource: String) {

        activity.frameSelectedModal = frameModal

        activity.runOnUiThread {
            activity.imgLeft.layoutParams.width = UtilsCal.getCalculatedValueWidth(frameModal.leftWidth.toFloat(), activity).toInt()
            activity.imgLeft.layoutParams.height = UtilsCal.getCalculatedValueHeight(frameModal.leftHeight.toFloat(), activity).toInt()
            activity.imgLeft.requestLayout()

            activity.imgRight.layoutParams.width = UtilsCal.getCalculatedValueWidth(frameModal.rightWidth.toFloat(), activity).toInt()
            activity.imgRight.layoutParams.height = UtilsCal.getCalculatedValueHeight(frameModal.rightHeight.toFloat(), activity).toInt()
            activity.imgRight.requestLayout()
            activity.imgLeft.visibility = View.INVISIBLE
            activity.imgRight.visibility = View.INVISIBLE
        }

        // This call does not wait for the runOnUiThread block, so unless onSuccess already runs on
        // the UI thread, setFrame may start before the views are resized.
        activity.setFrame(frameModal, "frame")
    }

    override fun onFailure(message: String?) {

    }


}
