package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Stand-in for the support FileProvider: names a file by a content URI under an authority. */
public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // Reads no configured paths and rejects no file, unlike FileProvider, which throws for a
        // file outside its roots.
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
