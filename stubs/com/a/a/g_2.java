package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.a.a.h.b.c_2;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the image loader: one object is both the loader and its request. The model is
 * decoded with BitmapFactory, scaled to the target's size when it has one, and handed to the
 * target later on the main thread, for an activity once its window is laid out. A model that
 * can't be decoded is handed to nobody.
 */
public class g_2 {
    private final Context context;
    private Object model;

    private g_2(Context context) {
        this.context = context;
    }

    public static g_2 a(Context context) {
        return new g_2(context);
    }

    public g_2 a(File file) {
        model = file;
        return this;
    }

    public g_2 a(String pathOrUrl) {
        model = pathOrUrl;
        return this;
    }

    public g_2 a(Uri uri) {
        model = uri;
        return this;
    }

    public g_2 d() {
        return this;
    }

    public g_2 a(com.a.a.d.b.b_2 cacheStrategy) {
        return this;
    }

    public g_2 a(boolean skipMemoryCache) {
        return this;
    }

    public void a(final c_2<Bitmap> target) {
        Bitmap decoded = null;
        try {
            decoded = decode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (decoded == null) {
            return;
        }
        if (target.width > 0 && target.height > 0) {
            decoded = Bitmap.createScaledBitmap(decoded, target.width, target.height, true);
        }
        final Bitmap bitmap = decoded;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                target.a(bitmap, null);
            }
        };
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().post(deliver);
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }

    private Bitmap decode() throws Exception {
        if (model instanceof File) {
            return BitmapFactory.decodeFile(((File) model).getAbsolutePath());
        }
        if (model instanceof Uri) {
            try (InputStream in = context.getContentResolver().openInputStream((Uri) model)) {
                return BitmapFactory.decodeStream(in);
            }
        }
        String path = (String) model;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            try (InputStream in = new URL(path).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
        return BitmapFactory.decodeFile(path);
    }
}
