/*
 * Resizes the left photo view to the selected frame's left width and height, converted through
 * UtilsCal, then requests a layout.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import com.talneto.dualphotoframes.Utils.UtilsCal

internal class EditPhotoActivityOnActivityResultRunClosure1x1(private val outer: EditPhotoActivityOnActivityResultClosure) : Runnable {

    override
    fun run() {
        // Reads frameSelectedModal when run executes, not when this runnable was created.
        outer.activity.imgLeft.layoutParams.width = UtilsCal.getCalculatedValueWidth(outer.activity.frameSelectedModal.leftWidth.toFloat(), outer.activity).toInt()
        outer.activity.imgLeft.layoutParams.height = UtilsCal.getCalculatedValueHeight(outer.activity.frameSelectedModal.leftHeight.toFloat(), outer.activity).toInt()
        outer.activity.imgLeft.requestLayout()
    }
}
