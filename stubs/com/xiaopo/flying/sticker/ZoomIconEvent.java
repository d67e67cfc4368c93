package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Stand-in: the zoom icon's event scales the current sticker while it is dragged. */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.zoomFinished();
    }
}
