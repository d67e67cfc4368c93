package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Stand-in: the flip icon's event mirrors the current sticker. */
public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
