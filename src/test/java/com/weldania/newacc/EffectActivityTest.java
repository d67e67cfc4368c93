/*
 * Drives the filter screen under Robolectric. Each test writes a 60 by 40 picture in a strong red,
 * opens EffectActivity on it and waits until the GPUImageView shows it. The tests pick a
 * thumbnail, save with the done item, and check the written file and the started glare screen. The
 * third test reaches the private filter field and applyFilter method by reflection, to check that
 * a filter of the current filter's class is ignored.
 */
package com.weldania.newacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;

import com.threestar.blurcamera.R;
import com.weldania.newacc.utils.AppPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class EffectActivityTest {

    private final File img = new File(AppPaths.IMAGE_DIR, "image1.png");

    private EffectActivity open() throws Exception {
        Pictures.write(img, Color.rgb(200, 40, 40), 60, 40);
        EffectActivity activity = Robolectric.buildActivity(EffectActivity.class,
                new Intent().putExtra("img", img.getPath())).setup().visible().get();
        GPUImageView photo = activity.findViewById(R.id.iv_mov);
        Pictures.idleUntil(() -> photo.getDrawable() != null);
        return activity;
    }

    @Test
    public void doneWritesTheFilteredPictureAndOpensTheGlareScreen() throws Exception {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        EffectActivity activity = open();
        GPUImageView photo = activity.findViewById(R.id.iv_mov);
        // The photo is shown at its own 60-pixel width.
        assertEquals(60, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        GridView thumbnails = activity.findViewById(R.id.thumbnails);
        // Four thumbnails, one for each filter FilterTools builds.
        assertEquals(4, thumbnails.getAdapter().getCount());

        // Index 1 is the grayscale filter in FilterTools' order.
        thumbnails.performItemClick(null, 1, 1);
        shadowOf(activity).clickMenuItem(R.id.iv_apply);
        // The write task is queued only after the main looper has run, so the test waits for it
        // before running it.
        Pictures.idleUntil(executor::hasQueuedTasks);
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult glare = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GlareActivity.class.getName(), glare.intent.getComponent().getClassName());
        assertEquals(2, glare.requestCode);
        assertEquals(img.getPath(), glare.intent.getStringExtra("img"));
        int pixel = BitmapFactory.decodeFile(img.getPath()).getPixel(30, 20);
        // The source had red 200 with green and blue at 40, so a grey result must change red and
        // bring all three channels within 2 of each other.
        assertNotEquals(200, Color.red(pixel));
        assertEquals(Color.red(pixel), Color.green(pixel), 2);
        assertEquals(Color.green(pixel), Color.blue(pixel), 2);
    }

    @Test
    public void thePhotoStaysUntilItIsWrittenAndAFailedWriteOpensNoGlareScreen() throws Exception {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        EffectActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.iv_apply);
        shadowOf(Looper.getMainLooper()).idle();
        // Before the write task runs, the source file must still exist.
        assertTrue(img.exists());

        Pictures.assertAFailedWriteOpensNoScreen(activity, img, executor);
    }

    @Test
    public void aFilterOfTheCurrentFiltersClassIsIgnored() throws Exception {
        EffectActivity activity = open();
        GridView thumbnails = activity.findViewById(R.id.thumbnails);
        thumbnails.performItemClick(null, 1, 1);
        Field current = EffectActivity.class.getDeclaredField("filter");
        current.setAccessible(true);
        Object chosen = current.get(activity);
        // The tap stores the very instance the adapter holds.
        assertSame(thumbnails.getAdapter().getItem(1), chosen);

        Method apply = EffectActivity.class.getDeclaredMethod("applyFilter", GPUImageFilter.class);
        apply.setAccessible(true);
        // A new grayscale filter has the same class as the current one, so it must leave the
        // stored filter in place.
        apply.invoke(activity, new GPUImageGrayscaleFilter());
        assertSame(chosen, current.get(activity));
        // Index 0 is the plain GPUImageFilter, a different class, so this tap replaces the stored
        // filter.
        thumbnails.performItemClick(null, 0, 0);
        assertSame(thumbnails.getAdapter().getItem(0), current.get(activity));
    }
}
