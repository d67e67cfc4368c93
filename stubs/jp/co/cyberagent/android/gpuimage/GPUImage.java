package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the OpenGL filter library, which has no GL to run on here: a filter is a colour
 * matrix drawn on the CPU through the platform's ColorMatrixColorFilter.
 */
public class GPUImage {
    public enum ScaleType { CENTER_INSIDE }

    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    /**
     * Unlike the library, never throws when OpenGL ES 2.0 is missing.
     */
    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (filter != null) {
            paint.setColorFilter(filter.colorFilter());
        }
        new Canvas(result).drawBitmap(image, 0, 0, paint);
        return result;
    }
}
