/*
 * Keeps a list of ImageEntity items, draws them in order over the photos and draws a border around
 * the selected one. On ACTION_DOWN, the topmost entity under the finger becomes selected, and the
 * rest of that gesture moves, scales or turns it. If nothing was hit, every event of the gesture
 * goes to the CheckIfEntityClicked listener instead. ScaleEntity is told about scale changes, the
 * finger lifting, and the entity count after each add or delete.
 */
package com.talneto.dualphotoframes.motionview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.talneto.dualphotoframes.motionview.entity.ImageEntity

/**
 * Draws the text entities over the photos. A touch on an entity selects it; one finger drags
 * it, two fingers scale and rotate it. A gesture that starts on no entity goes to
 * CheckIfEntityClicked, so the photos below can be moved or picked.
 */
class MotionView : View {

    interface CheckIfEntityClicked {
        fun entityClicked(view: View?, event: MotionEvent?)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Drawing order: the last entry is drawn on top and is hit first.
     */
    private val entities = ArrayList<ImageEntity>()
    private var selectedEntity: ImageEntity? = null
    private var checkIfEntityClicked: CheckIfEntityClicked? = null
    private var scaleEntity: ScaleEntity? = null
    /**
     * Set on each ACTION_DOWN; while true, the whole gesture goes to the listener.
     */
    private var passThrough = false
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Finger spacing when the second finger came down. A value of 10 px or less turns pinching
     * off, and lifting a finger sets it to 0.
     */
    private var startDistance = 0f
    private var startAngle = 0f
    /**
     * Scale and rotation the entity had when the pinch began; pinch changes are applied to these
     * values.
     */
    private var startScale = 1f
    private var startRotation = 0f

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.WHITE
    }
    private val entityPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    fun setCheckIfEntityClicked(checkIfEntityClicked: CheckIfEntityClicked) {
        this.checkIfEntityClicked = checkIfEntityClicked
    }

    fun setScalEntity(scaleEntity: ScaleEntity) {
        this.scaleEntity = scaleEntity
    }

    fun getEntities(): List<ImageEntity> = entities

    fun getSelectedEntity(): ImageEntity? = selectedEntity

    fun addEntityAndPosition(entity: ImageEntity) {
        entity.moveToCanvasCenter()
        entities.add(entity)
        selectedEntity = entity
        invalidate()
        scaleEntity?.checkEntityCount(entities.size)
    }

    fun deletedSelectedEntity(entity: ImageEntity?) {
        // Null, or an entity that is not in the list, changes nothing and sends no count.
        if (entity == null || !entities.remove(entity)) return
        if (selectedEntity == entity) selectedEntity = null
        invalidate()
        scaleEntity?.checkEntityCount(entities.size)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn in list order, so later entities cover earlier ones, and the border goes on top of
        // all of them.
        for (entity in entities) {
            entity.draw(canvas, entityPaint)
        }
        selectedEntity?.drawBorder(canvas, borderPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // lastOrNull picks the topmost entity under the finger, matching the drawing order.
            val hit = entities.lastOrNull { it.pointInside(event.x, event.y) }
            passThrough = hit == null
            if (selectedEntity != hit) {
                selectedEntity = hit
                invalidate()
            }
            lastX = event.x
            lastY = event.y
        }
        val entity = selectedEntity
        // Gestures that begin on no entity, or with none selected, go to the listener.
        if (passThrough || entity == null) {
            checkIfEntityClicked?.entityClicked(this, event)
        } else {
            handleEntityTouch(entity, event)
        }
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            // Fires when the last finger lifts, whether or not an entity was touched.
            scaleEntity?.touchrelease()
        }
        return true
    }

    private fun handleEntityTouch(entity: ImageEntity, event: MotionEvent) {
        when (event.actionMasked) {
            // Only the second finger starts a pinch; a third finger leaves the start values
            // unchanged.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                startDistance = distance(event)
                startAngle = angle(event)
                startScale = entity.layer.scale
                startRotation = entity.layer.rotation
            }
            MotionEvent.ACTION_MOVE -> if (event.pointerCount >= 2 && startDistance > 10f) {
                // Scale is the start scale times the spacing ratio, never below 0.05. For example,
                // 1.0 with the spacing going from 100 to 150 gives 1.5.
                entity.layer.scale = Math.max(0.05f, startScale * distance(event) / startDistance)
                // Adds the change in the finger line's angle since the pinch began, so a 30 degree
                // twist turns the entity by 30 degrees.
                entity.layer.rotation = startRotation + angle(event) - startAngle
                scaleEntity?.scalePos(entity.layer.scale)
                invalidate()
            } else if (event.pointerCount == 1) {
                // Adds the finger's movement since the last event, then stores the new point.
                entity.layer.x += event.x - lastX
                entity.layer.y += event.y - lastY
                lastX = event.x
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Dragging goes on with the finger that stays down.
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(remaining)
                lastY = event.getY(remaining)
                // Pinching stays off until a new second finger comes down.
                startDistance = 0f
            }
        }
    }

    private fun distance(event: MotionEvent): Float =
        Math.hypot((event.getX(0) - event.getX(1)).toDouble(), (event.getY(0) - event.getY(1)).toDouble()).toFloat()

    private fun angle(event: MotionEvent): Float =
        Math.toDegrees(Math.atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())).toFloat()
}
