// Stand-in for wuapnjie's StickerView (library not served here): a FrameLayout whose children
// are drawn first, then its stickers (each placed by its own Matrix), then the border and corner
// icons of the selected sticker. Touches that start on a sticker or icon are taken here: drag
// moves, a tap selects (clicked / double tapped), icons run their event (delete, zoom, flip) and
// two fingers scale and rotate. Other touches go to the children as usual.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int NONE = 0, DRAG = 1, ICON = 2, PINCH = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Sticker> unplaced = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private float iconRadius;
    private int touchSlop;
    private boolean showBorder, showIcons, locked, constrained;
    private OnStickerOperationListener listener;
    private Sticker current;
    private BitmapStickerIcon currentIcon;
    private int mode = NONE;
    private boolean moved;
    private float downX, downY, midX, midY, oldDistance, oldRotation;
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The icon list starts empty here, so no corner icons show until setIcons is called; the
     * library's constructor sets up default delete, zoom and flip icons.
     */
    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dp = context.getResources().getDisplayMetrics().density;
        iconRadius = 14 * dp;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * dp);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setShadowLayer(2 * dp, 0, 0, Color.BLACK);
        discPaint.setColor(0x99000000);
    }

    public void setIcons(List<BitmapStickerIcon> newIcons) {
        icons.clear();
        if (newIcons != null) {
            for (BitmapStickerIcon icon : newIcons) if (icon != null) icons.add(icon);
        }
        invalidate();
    }

    public void setBorderAndIcons(boolean showBorder, boolean showIcons) {
        this.showBorder = showBorder;
        this.showIcons = showIcons;
        invalidate();
    }

    /**
     * Locking here only stops moving, scaling, rotating and the corner icons, while taps still
     * select and click stickers; the library's locked view passes every touch on to the default
     * handling.
     */
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
        return this;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return listener;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Adds the sticker centred, sized to half the view, and selects it. */
    public StickerView addSticker(Sticker sticker) {
        stickers.add(sticker);
        if (getWidth() > 0 && getHeight() > 0) place(sticker);
        else unplaced.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) listener.onStickerAdded(sticker);
        return this;
    }

    /** Puts sticker where the selected (else the topmost) sticker is, keeping its placement. */
    public boolean replace(Sticker sticker) {
        if (sticker == null) return false;
        if (stickers.contains(sticker)) {
            invalidate();
            return true;
        }
        Sticker old = current != null && stickers.contains(current) ? current
                : stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
        if (old == null) return false;
        sticker.getMatrix().set(old.getMatrix());
        sticker.setFlippedHorizontally(old.isFlippedHorizontally());
        stickers.set(stickers.indexOf(old), sticker);
        if (unplaced.remove(old)) unplaced.add(sticker);
        if (current == old) current = sticker;
        invalidate();
        return true;
    }

    /** Removes the sticker; only the delete icon reports onStickerDeleted. */
    public boolean remove(Sticker sticker) {
        boolean removed = stickers.remove(sticker);
        unplaced.remove(sticker);
        if (current == sticker) current = null;
        invalidate();
        return removed;
    }

    public void removeCurrentSticker() {
        Sticker sticker = current;
        if (sticker != null && remove(sticker) && listener != null) listener.onStickerDeleted(sticker);
    }

    public void flipCurrentSticker() {
        if (current == null) return;
        current.setFlippedHorizontally(!current.isFlippedHorizontally());
        invalidate();
        if (listener != null) listener.onStickerFlipped(current);
    }

    /** Scales and rotates the selected sticker about its centre, following the finger. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (current == null || locked) return;
        transform(distance(midX, midY, event.getX(), event.getY()), angle(midX, midY, event.getX(), event.getY()));
    }

    private void transform(float distance, float rotation) {
        Matrix m = current.getMatrix();
        m.set(downMatrix);
        if (oldDistance > 0 && distance > 0) m.postScale(distance / oldDistance, distance / oldDistance, midX, midY);
        m.postRotate(rotation - oldRotation, midX, midY);
        invalidate();
    }

    private void place(Sticker s) {
        float w = s.getWidth(), h = s.getHeight();
        float scale = Math.min(getWidth() / 2f / w, getHeight() / 2f / h);
        Matrix m = s.getMatrix();
        m.reset();
        m.postScale(scale, scale);
        m.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!unplaced.isEmpty() && getWidth() > 0 && getHeight() > 0) {
            for (Sticker s : unplaced) place(s);
            unplaced.clear();
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker s : stickers) s.draw(canvas);
        if (current == null || !stickers.contains(current)) return;
        float[] c = current.getCorners();
        if (showBorder) {
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
        }
        if (showIcons) {
            for (BitmapStickerIcon icon : icons) {
                int i = cornerIndex(icon);
                icon.draw(canvas, c[i], c[i + 1], iconRadius, discPaint);
            }
        }
    }

    private static int cornerIndex(BitmapStickerIcon icon) {
        return 2 * Math.max(0, Math.min(3, icon.getPosition()));
    }

    private BitmapStickerIcon iconAt(float x, float y) {
        if (!showIcons || locked || current == null || !stickers.contains(current)) return null;
        float[] c = current.getCorners();
        for (BitmapStickerIcon icon : icons) {
            int i = cornerIndex(icon);
            if (distance(c[i], c[i + 1], x, y) <= iconRadius * 1.5f) return icon;
        }
        return null;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
        if (iconAt(ev.getX(), ev.getY()) != null || stickerAt(ev.getX(), ev.getY()) != null) return true;
        if (current != null) {
            current = null;
            invalidate();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                moved = false;
                downX = x;
                downY = y;
                currentIcon = iconAt(x, y);
                if (currentIcon != null) {
                    mode = ICON;
                    float[] center = current.getCenter();
                    midX = center[0];
                    midY = center[1];
                    oldDistance = distance(midX, midY, x, y);
                    oldRotation = angle(midX, midY, x, y);
                    downMatrix.set(current.getMatrix());
                    if (currentIcon.getIconEvent() != null) currentIcon.getIconEvent().onActionDown(this, ev);
                } else {
                    current = stickerAt(x, y);
                    if (current != null) {
                        mode = DRAG;
                        downMatrix.set(current.getMatrix());
                        if (listener != null) listener.onStickerTouchedDown(current);
                    }
                }
                invalidate();
                return mode != NONE;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (current != null && !locked && mode == DRAG && ev.getPointerCount() >= 2) {
                    mode = PINCH;
                    midX = (ev.getX(0) + ev.getX(1)) / 2f;
                    midY = (ev.getY(0) + ev.getY(1)) / 2f;
                    oldDistance = distance(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
                    oldRotation = angle(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
                    downMatrix.set(current.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && current != null) {
                    if (!moved && distance(downX, downY, x, y) > touchSlop) moved = true;
                    if (moved && !locked) {
                        current.getMatrix().set(downMatrix);
                        current.getMatrix().postTranslate(x - downX, y - downY);
                        if (constrained) keepInside(current);
                        invalidate();
                    }
                } else if (mode == ICON && currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionMove(this, ev);
                } else if (mode == PINCH && current != null && ev.getPointerCount() >= 2) {
                    transform(distance(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1)),
                            angle(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1)));
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == PINCH) {
                    mode = NONE;
                    if (listener != null && current != null) listener.onStickerZoomFinished(current);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == ICON && currentIcon != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionUp(this, ev);
                } else if (mode == DRAG && current != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(current);
                    } else {
                        Sticker clicked = current;
                        listener.onStickerClicked(clicked);
                        if (clicked == lastClicked && ev.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                            listener.onStickerDoubleTapped(clicked);
                            lastClicked = null;
                        } else {
                            lastClicked = clicked;
                            lastClickTime = ev.getEventTime();
                        }
                    }
                }
                mode = NONE;
                currentIcon = null;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                currentIcon = null;
                return true;
            default:
                return mode != NONE;
        }
    }

    /** Moves the sticker back so that its centre stays inside the view. */
    private void keepInside(Sticker s) {
        float[] c = s.getCenter();
        float dx = c[0] < 0 ? -c[0] : c[0] > getWidth() ? getWidth() - c[0] : 0;
        float dy = c[1] < 0 ? -c[1] : c[1] > getHeight() ? getHeight() - c[1] : 0;
        if (dx != 0 || dy != 0) s.getMatrix().postTranslate(dx, dy);
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
