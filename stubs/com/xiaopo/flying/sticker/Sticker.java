package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Stand-in for the sticker library's sticker: what StickerView shows, placed, scaled and flipped
 * by its matrix.
 */
public abstract class Sticker {
    final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker in its own coordinates; the view applies the matrix. */
    public abstract void draw(Canvas canvas);

    /** Where the sticker stands in the view. */
    public RectF getMappedBound() {
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bound);
        return bound;
    }
}
