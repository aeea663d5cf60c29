/*
 * Applies the right photo's matrix to its view on the UI thread, then draws that view into a new
 * bitmap kept in the activity's moveBitmapBase.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent

/** Moves, zooms or turns the right photo by touch. */
class SetImageRightTask(activity: EditPhotoActivity, event: MotionEvent) : SetImageTask(activity, event, 'r') {

    override fun redraw() {
        activity.runOnUiThread {
            // The matrix is set before drawing, so the snapshot shows the photo's new placement.
            activity.imgRight.imageMatrix = activity.matrixRight

            // The snapshot has the view's current size, and RGB_565 keeps no alpha.
            activity.moveBitmapBase = Bitmap.createBitmap(activity.imgRight.width, activity.imgRight.height, Bitmap.Config.RGB_565)
            val c = Canvas(activity.moveBitmapBase!!)
            activity.imgRight.draw(c)
        }
    }
}
