package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Stand-in for the GL image view: an ImageView drawing its picture through the filter's colours. */
public class GPUImageView extends ImageView {
    private final GPUImage image;

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new GPUImage(context);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        setScaleType(ScaleType.valueOf(scaleType.name()));
    }

    public void setImage(Bitmap bitmap) {
        image.setImage(bitmap);
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        image.setFilter(filter);
        setColorFilter(filter == null ? null : filter.colorFilter());
    }

    /** Draws the picture again with the current filter. */
    public void requestRender() {
        invalidate();
    }

    /** Writes the filtered picture as fileName into folder of the public Pictures folder. */
    public void saveToPictures(String folder, String fileName, final OnPictureSavedListener listener) {
        // The library saves on a background task, scans the file into the media store and skips a
        // null listener; this stub writes on the calling thread, with no scan.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        final File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.getBitmapWithFilterApplied().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPictureSaved(Uri.fromFile(file));
            }
        });
    }
}
