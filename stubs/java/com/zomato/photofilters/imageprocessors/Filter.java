// Stand-in for the zomato photofilters filter (library not served here): a named 4x5 colour
// matrix (the android.graphics.ColorMatrix layout) applied to every pixel in Java.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public class Filter {
    private final String name;
    private final float[] matrix;

    /** @param matrix 20 values: rows R, G, B, A of {r, g, b, a, offset}; offsets on a 0-255 scale */
    public Filter(String name, float[] matrix) {
        if (matrix.length != 20) throw new IllegalArgumentException("a colour matrix has 20 values");
        this.name = name;
        this.matrix = matrix.clone();
    }

    public String getName() {
        return name;
    }

    /** Returns a new mutable ARGB_8888 bitmap holding the filtered pixels; the input is left as is. */
    public Bitmap processFilter(Bitmap input) {
        if (input == null) return null;
        Bitmap out = input.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        float[] m = matrix;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            px[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(float v) {
        return v <= 0 ? 0 : v >= 255 ? 255 : Math.round(v);
    }
}
