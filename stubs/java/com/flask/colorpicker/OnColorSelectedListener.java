// Stand-in for the QuadFlask colour picker's selection listener (library not served here).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
