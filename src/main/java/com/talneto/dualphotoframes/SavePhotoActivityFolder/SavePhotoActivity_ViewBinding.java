/*
 * Binds SavePhotoActivity's views by id to its fields, the ad view among them. Taps on the save
 * text go to setHomeActivity and taps on the back image go to setBackButton. Each lookup fails
 * when the view is missing or has the wrong type. unbind nulls every field, detaches both
 * listeners and may be called only once.
 */
package com.talneto.dualphotoframes.SavePhotoActivityFolder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.talneto.dualphotoframes.R;

public final class SavePhotoActivity_ViewBinding implements Unbinder {
    private SavePhotoActivity target;

    private View btnSaveView;
    private View imgBackView;

    @UiThread
    public SavePhotoActivity_ViewBinding(SavePhotoActivity target) {
        // Without a given root, views are searched for in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SavePhotoActivity_ViewBinding(final SavePhotoActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'setHomeActivity'");
        target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", TextView.class);
        // The clickable views are kept in fields so that unbind can detach their listeners.
        btnSaveView = view;
        // Debouncing ignores a second tap that comes right after the first, so a quick double tap
        // does not run setHomeActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setHomeActivity();
            }
        });
        target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'setBackButton'");
        target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setBackButton();
            }
        });
        target.img_save_image = Utils.findRequiredViewAsType(source, R.id.img_save_image, "field 'img_save_image'", ImageView.class);
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    }

    @Override
    public void unbind() {
        SavePhotoActivity target = this.target;
        // Calling unbind twice throws, because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btn_save = null;
        target.txt_title = null;
        target.img_back = null;
        target.img_save_image = null;
        target.mAdView = null;

        // Listeners are removed before the view references are dropped, so no tap reaches the
        // released activity.
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
