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
import java.util.function.BooleanSupplier;

/** Test pictures: one solid colour each, as PNG bytes or a file, and a failed write of one. */
final class Pictures {

    static byte[] png(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so decoded pixels equal the colour exactly. The quality value of 100 is
        // ignored for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File write(File file, int color, int width, int height) throws IOException {
        // Creates the parent folders, as the target folder may not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png(color, width, height));
        return file;
    }

    /** Idles the main looper until done holds, while the image loader decodes on its own threads. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of about 10 ms, roughly 5 s. Callers assert the outcome
        // themselves after the final idle.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the picture's folder away with its files, as when the storage that held it is gone,
     * runs the save once it is queued, and checks that it opened no next screen and showed the error toast.
     */
    static void assertAFailedWriteOpensNoScreen(Activity activity, File picture, PausedExecutorService executor)
            throws InterruptedException {
        // Waits until the save is queued, so the folder goes after the save started but before it
        // runs.
        idleUntil(executor::hasQueuedTasks);
        File folder = picture.getParentFile();
        for (File file : folder.listFiles()) {
            file.delete();
        }
        // File.delete removes only an empty folder, which is why the files go first.
        folder.delete();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Unexpected error", ShadowToast.getTextOfLatestToast());
    }
}
