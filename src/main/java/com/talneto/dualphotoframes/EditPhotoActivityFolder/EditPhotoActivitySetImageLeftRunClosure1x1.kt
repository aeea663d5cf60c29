package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Bitmap
import android.graphics.Canvas

class EditPhotoActivitySetImageLeftRunClosure1x1(private val thisObj:SetImageLeftTask) : Runnable {
    override fun run() {
        thisObj.activity.imgLeft.imageMatrix = thisObj.activity.matrixLeft

        thisObj.activity.moveBitmapBase = Bitmap.createBitmap(thisObj.activity.imgLeft.width, thisObj.activity.imgLeft.height, Bitmap.Config.RGB_565)
        val c = Canvas(thisObj.activity.moveBitmapBase!!)
        thisObj.activity.imgLeft.draw(c)
    }
}
