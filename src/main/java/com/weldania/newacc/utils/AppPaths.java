package com.weldania.newacc.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where edited pictures are kept. IMAGE_DIR ends with a separator, so a file name can be appended
 * to it directly.
 */
public class AppPaths {

    /**
     * Worked out once, when the class loads; the folder is not created here.
     */
    public static final String IMAGE_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES) + File.separator + "BlurCamera" + File.separator;
}
