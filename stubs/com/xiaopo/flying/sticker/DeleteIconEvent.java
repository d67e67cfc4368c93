package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Stand-in: the delete icon's event removes the current sticker. */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
