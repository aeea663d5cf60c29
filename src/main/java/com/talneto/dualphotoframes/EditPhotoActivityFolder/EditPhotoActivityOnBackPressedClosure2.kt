/*
 * Singleton dialog button listener whose only action is to dismiss the dialog that was clicked.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.content.DialogInterface

internal object EditPhotoActivityOnBackPressedClosure2 : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
