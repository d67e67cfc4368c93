package com.weldania.newacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Test pictures: one solid colour each, as PNG bytes or a file, and a failed write of one. */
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

    /**
     * Takes the picture's folder away with its files, as when the storage that held it is gone,
     * runs the pending save, and checks that it opened no next screen and showed the error toast.
     */
    static void assertAFailedWriteOpensNoScreen(Activity activity, File picture, PausedExecutorService executor) {
        File folder = picture.getParentFile();
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Unexpected error", ShadowToast.getTextOfLatestToast());
    }
}
