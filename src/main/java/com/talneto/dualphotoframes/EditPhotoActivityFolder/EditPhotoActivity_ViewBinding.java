/*
 * Connects EditPhotoActivity's fields to the views in its window and wires five click targets to
 * its methods, then undoes both on unbind. The constructor looks each view up by id under a root
 * view, casts it to the field's type and stores it on the activity. Clickable views are also kept
 * here so unbind can detach their listeners. unbind may run once; afterwards the activity's bound
 * fields are null.
 */
package com.talneto.dualphotoframes.EditPhotoActivityFolder;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.talneto.dualphotoframes.R;
import com.xiaopo.flying.sticker.StickerView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public final class EditPhotoActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a second unbind call is detected.
     */
    private EditPhotoActivity target;

    /**
     * These views are kept only so unbind can remove their click listeners.
     */
    private View btnSaveView;
    private View imgDeleteView;
    private View cancelBottomSheetView;
    private View okBottomSheetView;
    private View backView;

    @UiThread
    public EditPhotoActivity_ViewBinding(EditPhotoActivity target) {
        // Uses the window's decor view as the root, so any id in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditPhotoActivity_ViewBinding(final EditPhotoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException when the id is missing or the view
        // has another type; the quoted text names the field in that message.
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'btnSave'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", TextView.class);
        btnSaveView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap runs btnSave once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnSave();
            }
        });
        target.imgMore = Utils.findRequiredViewAsType(source, R.id.imgMore, "field 'imgMore'", ImageView.class);
        target.layoutBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'layoutBottomSheet'", RelativeLayout.class);
        target.rvSubItems = Utils.findRequiredViewAsType(source, R.id.rv_sub_items, "field 'rvSubItems'", RecyclerView.class);
        target.seekbarbrightnessEdit = Utils.findRequiredViewAsType(source, R.id.seekbarbrightness_edit, "field 'seekbarbrightnessEdit'", DiscreteSeekBar.class);
        target.imgFrame = Utils.findRequiredViewAsType(source, R.id.img_frame, "field 'imgFrame'", ImageView.class);
        target.mContentRootView = Utils.findRequiredViewAsType(source, R.id.mContentRootView, "field 'mContentRootView'", StickerView.class);
        view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelete' and method 'deleteSeleteEntity'");
        target.imgDelete = Utils.castView(view, R.id.img_delete, "field 'imgDelete'", ImageView.class);
        imgDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteSeleteEntity();
            }
        });
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
        target.rvMainItems = Utils.findRequiredViewAsType(source, R.id.rv_main_items, "field 'rvMainItems'", RecyclerView.class);
        // These three views have no field on the activity; only their listeners are bound.
        view = Utils.findRequiredView(source, R.id.txt_cancel, "method 'cancelBottomSheet'");
        cancelBottomSheetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelBottomSheet();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_ok, "method 'okBottomSheet'");
        okBottomSheetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.okBottomSheet();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_back, "method 'backOnClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backOnClick();
            }
        });
    }

    @Override
    public void unbind() {
        EditPhotoActivity target = this.target;
        // A second call finds target already null and throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's references to the bound views.
        target.txtTitle = null;
        target.btnSave = null;
        target.imgMore = null;
        target.layoutBottomSheet = null;
        target.rvSubItems = null;
        target.seekbarbrightnessEdit = null;
        target.imgFrame = null;
        target.mContentRootView = null;
        target.imgDelete = null;
        target.mAdView = null;
        target.rvMainItems = null;

        // Removing each listener breaks the link from the view back to the activity, which the
        // anonymous listeners hold.
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
        imgDeleteView.setOnClickListener(null);
        imgDeleteView = null;
        cancelBottomSheetView.setOnClickListener(null);
        cancelBottomSheetView = null;
        okBottomSheetView.setOnClickListener(null);
        okBottomSheetView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
