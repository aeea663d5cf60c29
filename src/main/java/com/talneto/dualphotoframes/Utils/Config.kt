package com.talneto.dualphotoframes.Utils

/**
 * Bundled frame list, used when there is neither a cached copy nor a connection. Coordinates are
 * on the 1080 x 900 reference photo area; each frameImage names a bundled drawable.
 */
object Config {
    const val FramesObj = """{"Frames":[
{"frameImage":"frame_1.png","leftHeight":"660","leftWidth":"450","rightHeight":"660","rightWidth":"450","leftX":"60","leftY":"120","rightX":"570","rightY":"120","rotationL":"0","rotationR":"0"},
{"frameImage":"frame_2.png","leftHeight":"600","leftWidth":"420","rightHeight":"600","rightWidth":"420","leftX":"90","leftY":"150","rightX":"570","rightY":"150","rotationL":"-5","rotationR":"5"},
{"frameImage":"frame_3.png","leftHeight":"540","leftWidth":"480","rightHeight":"540","rightWidth":"480","leftX":"40","leftY":"180","rightX":"560","rightY":"180","rotationL":"5","rotationR":"-5"}
]}"""
}
