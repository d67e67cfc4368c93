/*
 * Robolectric tests of the share screen's buttons, of the more-apps list fetched into AppState and
 * shown by the home screen's back action, and of how an OK result closes the editing screens.
 * open() builds any screen with an img extra naming a file that need not exist. AppState's static
 * fields outlive each test, so tests set them before opening a screen. The more-apps test runs a
 * local HTTP server on port 80 for its duration.
 */
package com.weldania.newacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.threestar.blurcamera.R;

import moreapps.MoreAppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private static <T extends Activity> T open(Class<T> screen) {
        // The file is never read here; the share test only compares it as a file URI.
        return Robolectric.buildActivity(screen, new Intent().putExtra("img", "/sdcard/none.png")).setup().get();
    }

    @Test
    public void shareOffersTheSavedFileAndHomeReturnsOk() {
        // With shouldReload false, opening the share screen shouldn't start the more-apps fetch
        // that the next test waits for.
        AppState.shouldReload = false;
        ShareActivity activity = open(ShareActivity.class);
        activity.findViewById(R.id.lout_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent, which carries the image type and the file URI
        // as its stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(new File("/sdcard/none.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.lout_Home).performClick();
        // Home closes with RESULT_OK; the back arrow below is only checked to close the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        ShareActivity back = open(ShareActivity.class);
        back.findViewById(R.id.ivBack).performClick();
        assertTrue(back.isFinishing());
    }

    @Test
    public void moreAppsAreFetchedOnceAndShownByTheHomeScreensBack() throws Exception {
        HttpServer server = MoreAppsServer.start(80, new File("stubs/moreapps"));
        try {
            AppState.shouldReload = true;
            // Clearing the cache lets the loop wait for it: up to 100 rounds of 50 ms with the
            // main looper idled, about five seconds.
            AppState.cachedApps = null;
            open(ShareActivity.class);
            for (int i = 0; i < 100 && AppState.cachedApps == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<MoreAppItem> apps = AppState.cachedApps;
            // The served data must yield two entries, checked by the first entry's logo URL and
            // the second entry's store link.
            assertEquals(2, apps.size());
            assertEquals("http://northwindlabs.example/Moreapps/logo1.png", apps.get(0).getLogo());
            assertEquals("https://play.google.com/store/apps/details?id=com.example.squarpic", apps.get(1).getLinkPath());
            open(ShareActivity.class);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // After a second open with the cache already filled, the list is still the same
            // instance, so no fetch has replaced it.
            assertSame(apps, AppState.cachedApps);

            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Clears what set-up started, so the next started screen is the one opened by the back
            // press.
            shadowOf(home).clearNextStartedActivities();
            home.onBackPressed();
            Intent more = shadowOf(home).getNextStartedActivity();
            MoreApps moreApps = Robolectric.buildActivity(MoreApps.class, more).setup().get();
            GridView grid = moreApps.findViewById(R.id.moreappsgrid);
            ImageView logo = (ImageView) grid.getChildAt(0);
            // Waits until the first grid cell's logo has been decoded; the served picture is
            // expected to be rgb(200, 40, 40) at (5, 5).
            Pictures.idleUntil(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap() != null);
            assertEquals(Color.rgb(200, 40, 40), ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(5, 5));
            // Tapping position 1 must open that entry's store link as the intent's data.
            grid.performItemClick(null, 1, 1);
            assertEquals(apps.get(1).getLinkPath(), shadowOf(moreApps).getNextStartedActivity().getDataString());
        } finally {
            // Stopping in finally frees port 80 even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void anOkResultClosesEachEditingScreenPassingIsEffectUpWhenDataCameBack() {
        AddText2Activity text = open(AddText2Activity.class);
        // Request code 2 is the one the home screen uses to open the filter screen. With null data
        // the text screen closes without a result intent.
        text.onActivityResult(2, Activity.RESULT_OK, null);
        assertTrue(text.isFinishing());
        assertNull(shadowOf(text).getResultIntent());

        GlareActivity glare = open(GlareActivity.class);
        // An empty result intent is enough for the glare screen to answer with iseffect set to
        // true.
        glare.onActivityResult(2, Activity.RESULT_OK, new Intent());
        assertTrue(glare.isFinishing());
        assertTrue(shadowOf(glare).getResultIntent().getBooleanExtra("iseffect", false));

        EffectActivity effect = open(EffectActivity.class);
        // A cancelled result leaves the filter screen open; an OK result with glare's intent
        // passes RESULT_OK and iseffect up.
        effect.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertFalse(effect.isFinishing());
        effect.onActivityResult(2, Activity.RESULT_OK, shadowOf(glare).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(effect).getResultCode());
        assertTrue(shadowOf(effect).getResultIntent().getBooleanExtra("iseffect", false));
    }
}
