// Stand-in for the esafirm image picker (library not served here): instead of its own gallery
// screen it asks the system for one image (ACTION_GET_CONTENT, image/*) and turns the returned
// Uri into an Image holding the file's path.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    public static final int REQUEST_CODE = 0x1A9E;
    private static final String TAG = "ImagePicker";

    /** Application context kept for resolving content:// results in getImages. */
    private static Context appContext;

    private final Activity activity;
    private String title;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    /**
     * In this stub, the theme, folder mode, camera option and folder title are ignored, unlike the
     * library, where they set up its own picking screen; only the image title reaches the request,
     * as the system picker's title.
     */
    public ImagePicker theme(int themeResId) {
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker toolbarFolderTitle(String folderTitle) {
        return this;
    }

    public ImagePicker toolbarImageTitle(String imageTitle) {
        this.title = imageTitle;
        return this;
    }

    public ImagePicker single() {
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (title != null) intent.putExtra(Intent.EXTRA_TITLE, title);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app can pick an image", e);
        }
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null;
    }

    /** The picked image, or none when its file path cannot be found. */
    public static List<Image> getImages(Intent data) {
        ArrayList<Image> images = new ArrayList<>();
        String path = data == null || data.getData() == null ? null : pathOf(data.getData());
        if (path != null) {
            images.add(new Image(path));
        }
        return images;
    }

    private static String pathOf(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) && appContext != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = appContext.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column >= 0) return cursor.getString(column);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "Cannot resolve " + uri, e);
            }
        }
        return null;
    }
}
