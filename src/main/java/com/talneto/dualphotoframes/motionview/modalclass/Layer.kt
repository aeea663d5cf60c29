package com.talneto.dualphotoframes.motionview.modalclass

// Placement of an entity: centre position in view pixels, scale and rotation in degrees.
class Layer {
    var x: Float = 0f
    var y: Float = 0f
    var scale: Float = 1f
    var rotation: Float = 0f
}
