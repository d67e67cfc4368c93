package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for a sticker icon: a drawable at one corner of the current sticker (0 left-top,
 * 1 right-top, 2 left-bottom, 3 right-bottom) that runs its event when touched.
 */
public class BitmapStickerIcon {
    final Drawable drawable;
    final int corner;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int corner) {
        this.drawable = drawable;
        this.corner = corner;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }
}
