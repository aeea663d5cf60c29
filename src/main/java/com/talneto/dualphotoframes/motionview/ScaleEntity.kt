/*
 * Listener for an entity's scale, for touch release and for the entity count.
 */
package com.talneto.dualphotoframes.motionview

interface ScaleEntity {
    fun scalePos(pos: Float)
    fun touchrelease()
    fun checkEntityCount(entityCount: Int)
}
