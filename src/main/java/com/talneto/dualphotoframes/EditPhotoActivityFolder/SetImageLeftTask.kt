package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.view.MotionEvent

/**
 * Moves (one finger) or zooms (two fingers) the left photo by changing activity.matrixLeft, then
 * redraws it on the UI thread.
 */
class SetImageLeftTask(val activity: EditPhotoActivity, event: MotionEvent) : Thread() {

    // The dispatched event is recycled after dispatch, so this task keeps its own copy.
    private val event: MotionEvent = MotionEvent.obtain(event)

    override fun run() {
        synchronized(activity) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    activity.savedMatrixLeft.set(activity.matrixLeft)
                    activity.startLeft.set(event.x, event.y)
                    EditPhotoActivity.mode = EditPhotoActivity.DRAG
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    activity.oldDistLeft = spacing(event)
                    if (activity.oldDistLeft > 10f) {
                        activity.savedMatrixLeft.set(activity.matrixLeft)
                        // Zoom around the middle of the fingers, in the photo view's coordinates.
                        activity.midLeft.set((event.getX(0) + event.getX(1)) / 2 - activity.imgLeft.left,
                            (event.getY(0) + event.getY(1)) / 2 - activity.imgLeft.top)
                        EditPhotoActivity.mode = EditPhotoActivity.ZOOM
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> EditPhotoActivity.mode = EditPhotoActivity.NONE
                MotionEvent.ACTION_MOVE -> if (EditPhotoActivity.mode == EditPhotoActivity.DRAG) {
                    activity.matrixLeft.set(activity.savedMatrixLeft)
                    activity.matrixLeft.postTranslate(event.x - activity.startLeft.x, event.y - activity.startLeft.y)
                } else if (EditPhotoActivity.mode == EditPhotoActivity.ZOOM && event.pointerCount >= 2) {
                    val newDist = spacing(event)
                    if (newDist > 10f) {
                        val scale = newDist / activity.oldDistLeft
                        activity.matrixLeft.set(activity.savedMatrixLeft)
                        activity.matrixLeft.postScale(scale, scale, activity.midLeft.x, activity.midLeft.y)
                    }
                }
            }
        }
        event.recycle()
        activity.runOnUiThread(EditPhotoActivitySetImageLeftRunClosure1x1(this))
    }

    private fun spacing(event: MotionEvent): Float {
        if (event.pointerCount < 2) return 0f
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }
}
