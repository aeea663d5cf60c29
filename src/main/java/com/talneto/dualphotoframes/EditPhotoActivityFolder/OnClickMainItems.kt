/*
 * Callback receiving only the adapter position of the tapped item.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

interface OnClickMainItems {
    fun getCurrentPosition(pos: Int)
}
