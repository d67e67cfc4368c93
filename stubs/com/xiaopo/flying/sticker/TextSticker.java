/*
 * The library's resizeText shrinks the text from its maximum size toward the minimum until it fits
 * the drawable's bounds, and the sticker takes the drawable's size; here the text keeps its size,
 * raised to the minimum if smaller, and the sticker takes the text's size.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/** Stand-in for the sticker library's text sticker: text over an optional background drawable. */
public class TextSticker extends Sticker {
    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float minTextSize;
    private Drawable drawable;
    private StaticLayout layout;

    public TextSticker(Context context) {
        this.context = context;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /** The text size, in sp. */
    public void setMaxTextSize(float size) {
        paint.setTextSize(toPixels(size));
    }

    /** The smallest size, in sp, that the text may shrink to. */
    public void setMinTextSize(float size) {
        minTextSize = toPixels(size);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Sizes the sticker to its text. */
    public void resizeText() {
        paint.setTextSize(Math.max(paint.getTextSize(), minTextSize));
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        layout = new StaticLayout(text, paint, Math.max(width, 1), alignment, 1f, 0f, false);
    }

    public String getText() {
        return text;
    }

    public TextPaint getPaint() {
        return paint;
    }

    @Override
    public int getWidth() {
        return layout.getWidth();
    }

    @Override
    public int getHeight() {
        return layout.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        layout.draw(canvas);
    }

    private float toPixels(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
