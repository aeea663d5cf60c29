/*
 * Click listener that applies the font held in myFont to the text field in normal style. The font
 * is read at click time, so it may be set after construction; a null value throws
 * UninitializedPropertyAccessException.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.graphics.Typeface
import android.view.View
import android.widget.EditText
import java.util.concurrent.atomic.AtomicReference

internal class EditPhotoActivityCustomDialogClosure9(private val tatootext: EditText, private val myFont: AtomicReference<Typeface?>) : View.OnClickListener {

    override fun onClick(view: View) {
        val font = myFont.get() ?: throw UninitializedPropertyAccessException("lateinit property myFont has not been initialized")
        tatootext.setTypeface(font, Typeface.NORMAL)
    }
}
