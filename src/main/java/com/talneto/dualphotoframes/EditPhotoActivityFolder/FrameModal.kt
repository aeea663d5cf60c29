/*
 * Serializable record for one frame: its image file name plus size, position and rotation values
 * for a left and a right slot, all held as strings.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import java.io.Serializable

class FrameModal : Serializable {
    var frameImage = ""
    var leftHeight = ""
    var leftWidth = ""
    var rightHeight = ""
    var rightWidth = ""
    var leftX = ""
    var leftY = ""
    var rightX = ""
    var rightY = ""
    var rotationL = ""
    var rotationR = ""

    override fun toString(): String {
        return "FrameModal(frameImage='$frameImage', leftHeight='$leftHeight', leftWidth='$leftWidth', rightHeight='$rightHeight', rightWidth='$rightWidth', leftX='$leftX', leftY='$leftY', rightX='$rightX', rightY='$rightY', rotationL='$rotationL', rotationR='$rotationR')"
    }


}
