/*
 * Draws its stickers through their own matrices. Touches use one pointer only: a tap selects a
 * sticker, a drag moves it and an icon runs its event. No second finger is read, so the pinch zoom
 * and rotation of the sticker library never happen.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sticker library's view: draws its stickers and, unless locked, the current
 * sticker's border and icons; a tap picks a sticker, a drag moves it, an icon runs its event.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private OnStickerOperationListener listener;
    private Sticker current;
    private BitmapStickerIcon touchedIcon;
    private boolean locked, constrained, moved;
    private float downX, downY;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /** Locks the view: no border or icons are drawn and touches are ignored. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Keeps dragged stickers inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Adds a sticker at the centre and makes it current. */
    public void addSticker(Sticker sticker) {
        sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        current = sticker;
        // The listener is called with no null check, so adding a sticker before setting one
        // throws; the library skips the call.
        listener.onStickerAdded(sticker);
        invalidate();
    }

    /** Puts the sticker in place of the current one. */
    public void replace(Sticker sticker) {
        if (current != null) {
            sticker.matrix.set(current.matrix);
            stickers.set(stickers.indexOf(current), sticker);
            current = sticker;
            invalidate();
        }
    }

    void removeCurrentSticker() {
        stickers.remove(current);
        listener.onStickerDeleted(current);
        current = null;
    }

    void flipCurrentSticker() {
        current.matrix.preScale(-1, 1, current.getWidth() / 2f, current.getHeight() / 2f);
        listener.onStickerFlipped(current);
    }

    /**
     * This only scales about the sticker's centre, from the matrix saved at touch-down. The
     * library's zoom icon also rotates the sticker as it is dragged.
     */
    void zoomCurrentSticker(MotionEvent event) {
        RectF bound = current.getMappedBound();
        float scale = (float) (Math.hypot(event.getX() - bound.centerX(), event.getY() - bound.centerY())
                / Math.hypot(downX - bound.centerX(), downY - bound.centerY()));
        current.matrix.set(downMatrix);
        current.matrix.postScale(scale, scale, bound.centerX(), bound.centerY());
    }

    void zoomFinished() {
        listener.onStickerZoomFinished(current);
    }

    private float[] iconCentre(BitmapStickerIcon icon, RectF bound) {
        return new float[]{icon.corner % 2 == 0 ? bound.left : bound.right, icon.corner < 2 ? bound.top : bound.bottom};
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.matrix);
            sticker.draw(canvas);
            canvas.restore();
        }
        if (locked || current == null) {
            return;
        }
        RectF bound = current.getMappedBound();
        canvas.drawRect(bound, borderPaint);
        for (BitmapStickerIcon icon : icons) {
            float[] centre = iconCentre(icon, bound);
            int radius = icon.drawable.getIntrinsicWidth() / 2;
            icon.drawable.setBounds((int) centre[0] - radius, (int) centre[1] - radius,
                    (int) centre[0] + radius, (int) centre[1] + radius);
            icon.drawable.draw(canvas);
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (current != null) {
            RectF bound = current.getMappedBound();
            for (BitmapStickerIcon icon : icons) {
                float[] centre = iconCentre(icon, bound);
                if (Math.hypot(x - centre[0], y - centre[1]) <= icon.drawable.getIntrinsicWidth() / 2f) {
                    return icon;
                }
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).getMappedBound().contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void keepInside(Sticker sticker) {
        RectF bound = sticker.getMappedBound();
        float dx = bound.left < 0 ? -bound.left : Math.min(0, getWidth() - bound.right);
        float dy = bound.top < 0 ? -bound.top : Math.min(0, getHeight() - bound.bottom);
        sticker.matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                touchedIcon = findIcon(x, y);
                if (touchedIcon == null) {
                    current = findSticker(x, y);
                }
                if (current != null) {
                    downMatrix.set(current.matrix);
                }
                invalidate();
                return touchedIcon != null || current != null;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                if (touchedIcon != null && touchedIcon.iconEvent != null) {
                    touchedIcon.iconEvent.onActionMove(this, event);
                } else if (touchedIcon == null && current != null && moved) {
                    current.matrix.set(downMatrix);
                    current.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        keepInside(current);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null) {
                    if (touchedIcon.iconEvent != null) {
                        touchedIcon.iconEvent.onActionUp(this, event);
                    }
                } else if (current != null && moved) {
                    listener.onStickerDragFinished(current);
                } else if (current != null) {
                    listener.onStickerClicked(current);
                    if (event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onStickerDoubleTapped(current);
                    }
                    lastClickTime = event.getEventTime();
                }
                touchedIcon = null;
                break;
        }
        invalidate();
        return true;
    }
}
