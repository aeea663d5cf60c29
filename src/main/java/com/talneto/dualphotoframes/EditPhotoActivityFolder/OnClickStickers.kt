/*
 * Callback that receives a sticker image as a Bitmap.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Bitmap

interface OnClickStickers {
    fun onclickStickers(image: Bitmap)
}
