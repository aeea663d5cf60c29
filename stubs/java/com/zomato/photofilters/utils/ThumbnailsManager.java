// Stand-in for the zomato photofilters thumbnail manager (library not served here): a queue of
// items whose images get their filter applied by processThumbs.
package com.zomato.photofilters.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ThumbnailsManager {
    private static final List<ThumbnailItem> queue = new ArrayList<>();

    private ThumbnailsManager() {
    }

    public static synchronized void clearThumbs() {
        queue.clear();
    }

    public static synchronized void addThumb(ThumbnailItem item) {
        queue.add(item);
    }

    /** Filters each queued item's image, returns the items and empties the queue. */
    public static synchronized List<ThumbnailItem> processThumbs(Context context) {
        List<ThumbnailItem> done = new ArrayList<>();
        for (ThumbnailItem item : queue) {
            if (item.filter != null && item.image != null) {
                item.image = item.filter.processFilter(item.image);
            }
            done.add(item);
        }
        queue.clear();
        return done;
    }
}
