package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent

/**
 * Moves (one finger) or zooms (two fingers) the right photo by changing activity.matrixRight,
 * then redraws it on the UI thread.
 */
class SetImageRightTask(val activity: EditPhotoActivity, event: MotionEvent) : Thread() {

    // The dispatched event is recycled after dispatch, so this task keeps its own copy.
    private val event: MotionEvent = MotionEvent.obtain(event)

    override fun run() {
        synchronized(activity) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    activity.savedMatrixRight.set(activity.matrixRight)
                    activity.startRight.set(event.x, event.y)
                    EditPhotoActivity.mode = EditPhotoActivity.DRAG
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    activity.oldDistRight = spacing(event)
                    if (activity.oldDistRight > 10f) {
                        activity.savedMatrixRight.set(activity.matrixRight)
                        // Zoom around the middle of the fingers, in the photo view's coordinates.
                        activity.midRight.set((event.getX(0) + event.getX(1)) / 2 - activity.imgRight.left,
                            (event.getY(0) + event.getY(1)) / 2 - activity.imgRight.top)
                        EditPhotoActivity.mode = EditPhotoActivity.ZOOM
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> EditPhotoActivity.mode = EditPhotoActivity.NONE
                MotionEvent.ACTION_MOVE -> if (EditPhotoActivity.mode == EditPhotoActivity.DRAG) {
                    activity.matrixRight.set(activity.savedMatrixRight)
                    activity.matrixRight.postTranslate(event.x - activity.startRight.x, event.y - activity.startRight.y)
                } else if (EditPhotoActivity.mode == EditPhotoActivity.ZOOM && event.pointerCount >= 2) {
                    val newDist = spacing(event)
                    if (newDist > 10f) {
                        val scale = newDist / activity.oldDistRight
                        activity.matrixRight.set(activity.savedMatrixRight)
                        activity.matrixRight.postScale(scale, scale, activity.midRight.x, activity.midRight.y)
                    }
                }
            }
        }
        event.recycle()
        activity.runOnUiThread {
            activity.imgRight.imageMatrix = activity.matrixRight

            activity.moveBitmapBase = Bitmap.createBitmap(activity.imgRight.width, activity.imgRight.height, Bitmap.Config.RGB_565)
            val c = Canvas(activity.moveBitmapBase!!)
            activity.imgRight.draw(c)
        }
    }

    private fun spacing(event: MotionEvent): Float {
        if (event.pointerCount < 2) return 0f
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }
}
