/*
 * Holds one sticker's bitmap, which is null until set.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Bitmap

class StickerModal {
    var imageSticker: Bitmap? = null
}
