package com.weldania.newacc.utils;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The application object. It keeps the last photo decoded on the home screen.
 */
public class Global extends Application {

    /**
     * Kept in memory only, so a new process starts with null.
     */
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
