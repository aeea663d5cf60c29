/*
 * Seek bar listener that sets the EditText's text size to the bar's value, in scaled pixels, on
 * every change whether or not the user made it; touch start and stop are ignored.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.widget.EditText
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar

class EditPhotoActivityCustomDialogClosure10(private val tatootext: EditText) : DiscreteSeekBar.OnProgressChangeListener {

    override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {
        tatootext.textSize = value.toFloat()
    }

    override fun onStartTrackingTouch(seekBar: DiscreteSeekBar) {}

    override fun onStopTrackingTouch(seekBar: DiscreteSeekBar) {}
}
