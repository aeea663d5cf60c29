/*
 * Applies matrixLeft to imgLeft and then draws the view into a new RGB_565 moveBitmapBase of the
 * view's size. createBitmap throws if the view has not yet been laid out to a nonzero size.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Bitmap
import android.graphics.Canvas

class EditPhotoActivitySetImageLeftRunClosure1x1(private val task: SetImageLeftTask) : Runnable {
    override fun run() {
        task.activity.imgLeft.imageMatrix = task.activity.matrixLeft

        task.activity.moveBitmapBase = Bitmap.createBitmap(task.activity.imgLeft.width, task.activity.imgLeft.height, Bitmap.Config.RGB_565)
        val c = Canvas(task.activity.moveBitmapBase!!)
        task.activity.imgLeft.draw(c)
    }
}
