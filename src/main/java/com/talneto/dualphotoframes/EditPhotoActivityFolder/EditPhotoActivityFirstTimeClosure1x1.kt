/*
 * Runnable that shows the left image and gives it a matrix centering the drawable at natural size.
 * It reads view and drawable sizes, so it needs imgLeft laid out with a drawable set. The matrix
 * is stored in activity.matrixLeft and applied to the view.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Matrix
import android.util.Log
import android.view.View

internal class EditPhotoActivityFirstTimeClosure1x1(private val owner: EditPhotoActivityFirstTimeClosure) : Runnable {

    override fun run() {

        val activity = owner.activity
        activity.imgLeft.visibility = View.VISIBLE

        // Center the drawable inside the left image view
        val dx = (activity.imgLeft.width - activity.imgLeft.drawable.intrinsicWidth) / 2.0f
        val dy = (activity.imgLeft.height - activity.imgLeft.drawable.intrinsicHeight) / 2.0f
        val px = activity.imgLeft.width / 1.5f
        val py = activity.imgLeft.height / 1.5f

        Log.e("ImageViewCred", "Left  center   " + activity.imgLeft.width + "   " + activity.imgLeft.height)

        val matrix = Matrix()
        matrix.setScale(1.0f, 1.0f, px, py)
        // The centering shift is applied before the scale. At scale 1.0 the pivot has no effect,
        // so a 400x300 view with a 200x100 drawable gets dx 100 and dy 100.
        matrix.preTranslate(dx, dy)
        activity.matrixLeft = matrix
        activity.imgLeft.imageMatrix = matrix
        activity.imgLeft.invalidate()
    }
}
