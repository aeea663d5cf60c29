package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.view.MotionEvent

/** Moves, zooms or turns the left photo by touch. */
class SetImageLeftTask(activity: EditPhotoActivity, event: MotionEvent) : SetImageTask(activity, event, 'l') {

    override fun redraw() {
        activity.runOnUiThread(EditPhotoActivitySetImageLeftRunClosure1x1(this))
    }
}
