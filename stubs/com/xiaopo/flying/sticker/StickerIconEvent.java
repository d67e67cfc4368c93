package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Stand-in: what a sticker icon does when it is dragged and when it is released. */
public interface StickerIconEvent {
    default void onActionMove(StickerView view, MotionEvent event) {
    }

    void onActionUp(StickerView view, MotionEvent event);
}
