/*
 * Callback receiving the tapped frame's adapter position and its FrameModal.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

interface OnClickFrame {
    fun getFramePosition(pos: Int, frameModal: FrameModal)
}
