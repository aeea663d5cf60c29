/*
 * Click listener whose only action is dismissing the dialog it was constructed with.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.app.Dialog
import android.view.View

internal class EditPhotoActivityCustomDialogClosure12(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
