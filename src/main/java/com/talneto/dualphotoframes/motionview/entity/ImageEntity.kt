/*
 * Places a bitmap through its Layer. matrix builds the bitmap-to-view transform from the layer's
 * centre, scale and rotation, and drawing, the border and hit tests all use that transform. The
 * initial scale is set once, at construction.
 */
package com.talneto.dualphotoframes.motionview.entity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import com.talneto.dualphotoframes.motionview.modalclass.Layer

/**
 * A bitmap placed by its layer. A large bitmap starts shrunk to fit half of the canvas.
 */
class ImageEntity(val layer: Layer, val bitmap: Bitmap, private val canvasWidth: Int, private val canvasHeight: Int) {

    init {
        val longest = Math.max(bitmap.width, bitmap.height)
        // Zero sizes skip this step and leave the layer's scale unchanged.
        if (longest > 0 && canvasWidth > 0 && canvasHeight > 0) {
            // For example, a 1080 x 900 canvas and a 1200 px bitmap give 900 / 2 / 1200 = 0.375,
            // while smaller bitmaps keep a scale of 1.
            layer.scale = Math.min(1f, Math.min(canvasWidth, canvasHeight) / 2f / longest)
        }
    }

    fun moveToCanvasCenter() {
        layer.x = canvasWidth / 2f
        layer.y = canvasHeight / 2f
    }

    // Bitmap to view coordinates: centre the bitmap on the origin, scale, rotate, move.
    val matrix: Matrix
        get() {
            val m = Matrix()
            m.postTranslate(-bitmap.width / 2f, -bitmap.height / 2f)
            m.postScale(layer.scale, layer.scale)
            m.postRotate(layer.rotation)
            m.postTranslate(layer.x, layer.y)
            return m
        }

    fun pointInside(x: Float, y: Float): Boolean {
        val inverse = Matrix()
        // A scale of zero makes the matrix singular, so no point counts as inside.
        if (!matrix.invert(inverse)) return false
        val point = floatArrayOf(x, y)
        inverse.mapPoints(point)
        // Mapping the point back into bitmap pixels makes the test follow the rotation instead of
        // an axis-aligned box.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.width && point[1] <= bitmap.height
    }

    fun draw(canvas: Canvas, paint: Paint?) {
        canvas.drawBitmap(bitmap, matrix, paint)
    }

    fun drawBorder(canvas: Canvas, paint: Paint) {
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        val corners = floatArrayOf(0f, 0f, w, 0f, w, h, 0f, h)
        // The corners go through the same matrix, so the border turns and scales with the bitmap.
        matrix.mapPoints(corners)
        val path = Path()
        path.moveTo(corners[0], corners[1])
        for (i in 2 until corners.size step 2) path.lineTo(corners[i], corners[i + 1])
        path.close()
        canvas.drawPath(path, paint)
    }
}
