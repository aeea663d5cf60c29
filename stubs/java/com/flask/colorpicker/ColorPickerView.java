// Stand-in for the QuadFlask colour picker view (library not served here): instead of a colour
// wheel, rows of `density` tappable swatches (bright hues, light tints, dark shades, greys).
// Tapping a swatch selects it (outlined) and tells the OnColorSelectedListener.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends LinearLayout {

    /**
     * This stub has only FLOWER, while the library also offers CIRCLE; the type makes no
     * difference here.
     */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final List<View> swatches = new ArrayList<>();
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        setOrientation(VERTICAL);
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(12 * dp);
        setPadding(pad, pad, pad, pad);
        int n = Math.max(2, density);
        selectedColor = initialColor;
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(HORIZONTAL);
            for (int i = 0; i < n; i++) {
                float hue = 360f * i / n;
                int color;
                if (row == 0) color = Color.HSVToColor(new float[]{hue, 1f, 1f});
                else if (row == 1) color = Color.HSVToColor(new float[]{hue, 0.4f, 1f});
                else if (row == 2) color = Color.HSVToColor(new float[]{hue, 1f, 0.55f});
                else {
                    int grey = Math.round(255f * (n - 1 - i) / (n - 1));
                    color = Color.rgb(grey, grey, grey);
                }
                line.addView(swatch(context, color), new LayoutParams(0, Math.round(32 * dp), 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        highlight();
    }

    private View swatch(Context context, final int color) {
        View v = new View(context);
        v.setTag(color);
        v.setContentDescription(String.format("#%08X", color));
        v.setOnClickListener(view -> {
            selectedColor = color;
            highlight();
            if (listener != null) listener.onColorSelected(color);
        });
        swatches.add(v);
        return v;
    }

    private void highlight() {
        float dp = getResources().getDisplayMetrics().density;
        for (View v : swatches) {
            int color = (Integer) v.getTag();
            GradientDrawable d = new GradientDrawable();
            d.setColor(color);
            boolean selected = color == selectedColor;
            d.setStroke(Math.round((selected ? 3 : 1) * dp), selected ? Color.BLACK : Color.LTGRAY);
            v.setBackground(d);
            v.setSelected(selected);
        }
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
