package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.view.MotionEvent

/** Moves or zooms the left photo by touch. */
class SetImageLeftTask(activity: EditPhotoActivity, event: MotionEvent) : SetImageTask(activity, event, 'l') {

    override fun redraw() {
        activity.runOnUiThread(EditPhotoActivitySetImageLeftRunClosure1x1(this))
    }
}
