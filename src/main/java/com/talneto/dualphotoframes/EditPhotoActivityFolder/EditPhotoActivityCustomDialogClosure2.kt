/*
 * Click listener that right-aligns the text inside the given EditText by setting its gravity.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.view.Gravity
import android.view.View
import android.widget.EditText

internal class EditPhotoActivityCustomDialogClosure2(private val tatootext: EditText) : View.OnClickListener {

    override fun onClick(view: View) {
        tatootext.gravity = Gravity.RIGHT
    }
}
