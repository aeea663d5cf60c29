// Stand-in for the zomato photofilters thumbnail item (library not served here).
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public Bitmap image;
    public Filter filter;
    public String filterName;

    public ThumbnailItem() {
    }
}
