/*
 * Drives the glare screen under Robolectric on a 900 by 600 black picture. It checks that the
 * glare thumbnails sit in a single row filling the grid, and that a tapped glare appears over the
 * photo. It also checks that done writes the photo with its glare back to the same path, at the
 * size shown on screen, and then starts the text screen. A second done checks the failed-write
 * case.
 */
package com.weldania.newacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.threestar.blurcamera.R;
import com.weldania.newacc.utils.AppPaths;
import com.weldania.newacc.utils.GlareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GlareActivityTest {

    @Test
    public void aTappedGlareShowsOverThePhotoAsShownAndDoneWritesTheCompositeAndOpensTheTextScreen() throws Exception {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        File img = Pictures.write(new File(AppPaths.IMAGE_DIR, "image2.png"), Color.BLACK, 900, 600);
        GlareActivity activity = Robolectric.buildActivity(GlareActivity.class,
                new Intent().putExtra("img", img.getPath())).setup().visible().get();
        ImageView photo = activity.findViewById(R.id.ivscreenshotMain);
        Pictures.idleUntil(() -> photo.getDrawable() != null);
        GridView thumbnails = activity.findViewById(R.id.thumbnails);
        assertEquals(GlareData.glares.length, thumbnails.getAdapter().getCount());
        // As many columns as glares, so all of them fit in one row.
        assertEquals(GlareData.glares.length, thumbnails.getNumColumns());
        View last = thumbnails.getChildAt(GlareData.glares.length - 1);
        assertEquals(thumbnails.getChildAt(0).getTop(), last.getTop());
        // Cells exactly fill the grid width, with no spacing between them.
        assertEquals(GlareData.glares.length * last.getWidth(), thumbnails.getWidth());

        // Each cell handles its own click, so the child view is clicked rather than the grid item.
        thumbnails.getChildAt(1).performClick();
        ImageView glare = activity.findViewById(R.id.iv_glare);
        assertEquals(View.VISIBLE, glare.getVisibility());
        assertEquals(GlareData.glares[1], shadowOf(glare.getBackground()).getCreatedFromResId());

        // Runs what the tap posted before saving.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.iv_apply);
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult text = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddText2Activity.class.getName(), text.intent.getComponent().getClassName());
        assertEquals(2, text.requestCode);
        assertEquals(img.getPath(), text.intent.getStringExtra("img"));
        Bitmap composite = BitmapFactory.decodeFile(img.getPath());
        View area = (View) activity.findViewById(R.id.rl_content_root).getParent();
        // The composite is written at the shown size, no wider than the area holding the content
        // root, rather than at 900 pixels.
        assertTrue(composite.getWidth() + " wide", composite.getWidth() <= area.getWidth());
        // Keeps the 3:2 shape of the 900 by 600 source: three times the height equals twice the
        // width, within 3.
        assertEquals(composite.getWidth() * 2, composite.getHeight() * 3, 3);
        assertEquals(composite.getWidth(), glare.getWidth());
        int pixel = composite.getPixel(30, 20);
        // The photo was black, so at this pixel the glare must add blue while red stays low.
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 60 && Color.red(pixel) < 20);

        shadowOf(activity).clickMenuItem(R.id.iv_apply);
        Pictures.assertAFailedWriteOpensNoScreen(activity, img, executor);
    }
}
