/*
 * Click listener that opens a color-picker dialog and applies the chosen color to the text field.
 * The picker starts at white and uses the flower wheel with density 12. Only the positive button
 * changes the text color. Live selections and cancel do nothing, so the text keeps its old color
 * until ok is pressed.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.EditText
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorSelectedListener
import com.flask.colorpicker.builder.ColorPickerClickListener
import com.flask.colorpicker.builder.ColorPickerDialogBuilder

internal class EditPhotoActivityCustomDialogClosure5(private val activity: EditPhotoActivity, private val tatootext: EditText) : View.OnClickListener {

    override fun onClick(view: View) {

        ColorPickerDialogBuilder
                .with(activity)
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(object : OnColorSelectedListener {

                    // Colors picked while dragging are ignored; only the value confirmed with ok
                    // is applied.
                    override fun onColorSelected(selectedColor: Int) {
                    }
                })
                .setPositiveButton("ok", object : ColorPickerClickListener {

                    override fun onClick(dialog: DialogInterface, selectedColor: Int, allColors: Array<Int>) {

                        // selectedColor is the color confirmed in the dialog; allColors is not
                        // used.
                        tatootext.setTextColor(selectedColor)
                    }
                })
                .setNegativeButton("cancel", object : DialogInterface.OnClickListener {

                    override fun onClick(dialog: DialogInterface, which: Int) {}
                })
                .build()
                .show()
    }
}
