package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import android.widget.ImageView

/**
 * Moves (one finger) or zooms and turns (two fingers) the photo of one side by changing its matrix,
 * then redraws it on the UI thread.
 */
abstract class SetImageTask(val activity: EditPhotoActivity, event: MotionEvent, private val side: Char) : Thread() {

    // The dispatched event is recycled after dispatch, so this task keeps its own copy.
    private val event: MotionEvent = MotionEvent.obtain(event)

    abstract fun redraw()

    override fun run() {
        synchronized(activity) {
            val left = side == 'l'
            // Read at run time: a swap exchanges the two sides' matrices.
            val matrix: Matrix = if (left) activity.matrixLeft else activity.matrixRight
            val savedMatrix: Matrix = if (left) activity.savedMatrixLeft else activity.savedMatrixRight
            val start: PointF = if (left) activity.startLeft else activity.startRight
            val mid: PointF = if (left) activity.midLeft else activity.midRight
            val img: ImageView = if (left) activity.imgLeft else activity.imgRight
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    savedMatrix.set(matrix)
                    start.set(event.x, event.y)
                    EditPhotoActivity.mode = EditPhotoActivity.DRAG
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    val oldDist = spacing(event)
                    if (left) activity.oldDistLeft = oldDist else activity.oldDistRight = oldDist
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix)
                        // Zoom around the middle of the fingers, in the photo view's coordinates.
                        mid.set((event.getX(0) + event.getX(1)) / 2 - img.left, (event.getY(0) + event.getY(1)) / 2 - img.top)
                        EditPhotoActivity.mode = EditPhotoActivity.ZOOM
                        val lastEvent = floatArrayOf(event.getX(0), event.getX(1), event.getY(0), event.getY(1))
                        if (left) activity.lastEventLeft = lastEvent else activity.lastEventRight = lastEvent
                        if (left) activity.dLeft = rotation(event) else activity.dRight = rotation(event)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> EditPhotoActivity.mode = EditPhotoActivity.NONE
                MotionEvent.ACTION_MOVE -> if (EditPhotoActivity.mode == EditPhotoActivity.DRAG) {
                    matrix.set(savedMatrix)
                    matrix.postTranslate(event.x - start.x, event.y - start.y)
                } else if (EditPhotoActivity.mode == EditPhotoActivity.ZOOM && event.pointerCount >= 2) {
                    val newDist = spacing(event)
                    if (newDist > 10f) {
                        val scale = newDist / (if (left) activity.oldDistLeft else activity.oldDistRight)
                        matrix.set(savedMatrix)
                        matrix.postScale(scale, scale, mid.x, mid.y)
                        // Turn about the fingers' middle by how far their angle moved since the second finger came down.
                        val newRot = rotation(event)
                        if (left) activity.newRotLeft = newRot else activity.newRotRight = newRot
                        matrix.postRotate(newRot - (if (left) activity.dLeft else activity.dRight), mid.x, mid.y)
                    }
                }
            }
        }
        event.recycle()
        redraw()
    }

    private fun spacing(event: MotionEvent): Float {
        if (event.pointerCount < 2) return 0f
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /** The angle, in degrees, of the line from the second finger to the first. */
    private fun rotation(event: MotionEvent): Float =
        Math.toDegrees(Math.atan2((event.getY(0) - event.getY(1)).toDouble(), (event.getX(0) - event.getX(1)).toDouble())).toFloat()
}
