/*
 * Binds the views of MyCreationsActivity's layout to its fields and sends taps on the back image
 * to setBackButton. The constructor finds each view by id and fails when a view is missing or has
 * the wrong type. unbind nulls the fields, detaches the click listener and may run only once.
 */
package com.talneto.dualphotoframes.MyCreationsActivityFolder;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talneto.dualphotoframes.R;

public final class MyCreationsActivity_ViewBinding implements Unbinder {
    private MyCreationsActivity target;

    private View imgBackView;

    @UiThread
    public MyCreationsActivity_ViewBinding(MyCreationsActivity target) {
        // When only the activity is given, views are looked up in its window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyCreationsActivity_ViewBinding(final MyCreationsActivity target, View source) {
        this.target = target;

        View view;
        target.rcv_my_creations = Utils.findRequiredViewAsType(source, R.id.rcv_my_creations, "field 'rcv_my_creations'", RecyclerView.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", TextView.class);
        target.text_no_images = Utils.findRequiredViewAsType(source, R.id.text_no_images, "field 'text_no_images'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "field 'img_back' and method 'setBackButton'");
        target.img_back = Utils.castView(view, R.id.img_back, "field 'img_back'", ImageView.class);
        // The view is kept so that unbind can remove its listener later.
        imgBackView = view;
        // The debouncing listener ignores a click that comes right after one already handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setBackButton();
            }
        });
        target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    }

    @Override
    public void unbind() {
        MyCreationsActivity target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcv_my_creations = null;
        target.btn_save = null;
        target.text_no_images = null;
        target.img_back = null;
        target.txt_title = null;

        // Removing the listener stops a late click from calling into the released activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
