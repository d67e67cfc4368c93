package com.weldania.newacc.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resolves a picked image to a file.
 */
public class UriUtils {

    /**
     * A "file" URI gives its own file. Any other, such as a gallery's content URI, is copied
     * through the ContentResolver into the cache folder, and that copy is returned.
     */
    public static File getFileFromUri(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The name never changes, so each pick overwrites the previous copy, including a file
        // returned by an earlier call.
        File file = new File(context.getCacheDir(), "picked_image");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null; this reports it as the same error as a missing
            // file.
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
