package com.talneto.dualphotoframes.Utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

class BitmapUtil {

    // Draws the bitmap over opaque white, so transparent areas come out white.
    fun removeTransparency(bitmap: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        return result
    }
}
