/*
 * Click handler for the text dialog's OK button. It disables the button and hides the keyboard,
 * then after one second either turns the typed text into a sticker or asks for text. Non-empty
 * text renders imglayout through textAsBitmap, adds the bitmap with addStickerView and dismisses
 * the dialog. Empty text calls hideDialog and shows a toast.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.app.Dialog
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

internal class EditPhotoActivityCustomDialogClosure11(private val activity: EditPhotoActivity, private val llokbutton: TextView,
                                                      private val tatootext: EditText, private val imglayout: RelativeLayout,
                                                      private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {

        // The button stays disabled until the delayed task re-enables it, so repeated taps cannot
        // queue several stickers.
        llokbutton.isEnabled = false
        activity.hideKeyboard(activity)

        val handler = Handler()
        handler.postDelayed({

            if (tatootext.text.toString() != "") {
                // The cursor is hidden before imglayout is rendered to a bitmap.
                tatootext.isCursorVisible = false
                activity.addStickerView(activity.textAsBitmap(imglayout))
                dialog.dismiss()

            } else {
                activity.hideDialog()
                Toast.makeText(activity, "Please write text.", Toast.LENGTH_SHORT).show()
            }

            llokbutton.isEnabled = true

        }, 1000)
    }
}
