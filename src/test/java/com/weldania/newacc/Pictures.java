package com.weldania.newacc;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Test pictures: one solid colour each, as PNG bytes or a file. */
final class Pictures {

    static byte[] png(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File write(File file, int color, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png(color, width, height));
        return file;
    }

    /** Takes a folder away with its files, as when the storage that held it is gone. */
    static void removeFolder(File folder) {
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
    }
}
