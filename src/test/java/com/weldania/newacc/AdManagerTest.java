/*
 * Checks ad handling through the activities. After MainActivity starts with AppState.shouldReload
 * set, an ad must be loaded. Opening EffectActivity and each text tool must add toasts while an ad
 * stays loaded, and a failed load shows its error as a toast. A second test checks when
 * shouldShowAd says yes.
 */
package com.weldania.newacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.threestar.blurcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void theFilterScreenAndEachTextToolShowTheLoadedInterstitialAndTheNextIsLoaded() {
        AppState.shouldReload = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AdManager.isAdLoaded(RuntimeEnvironment.getApplication()));
        // This path is never written, so both screens open without a picture.
        Intent edit = new Intent().putExtra("img", "/sdcard/none.png");

        Robolectric.buildActivity(EffectActivity.class, edit).setup();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("closed by new logic", ShadowToast.getTextOfLatestToast());
        assertTrue(AdManager.isAdLoaded(RuntimeEnvironment.getApplication()));

        AddText2Activity text = Robolectric.buildActivity(AddText2Activity.class, edit).setup().get();
        int[] tools = {R.id.lout_textstyle, R.id.lout_color, R.id.lout_textsize, R.id.lout_alignment, R.id.lout_apply};
        for (int tool : tools) {
            text.findViewById(tool).performClick();
        }
        // Exactly one more toast for each of the five tools.
        assertEquals(2 + tools.length, ShadowToast.shownToastCount());

        new AdManager(text).onAdFailedToLoad(2);
        assertEquals("onAdFailedToLoad(Network Error)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shouldShowAdSaysYesOnTheSeventhOrEighthEventThenCountsAgain() {
        AppState.counter = 0;
        for (int round = 0; round < 3; round++) {
            int calls = 1;
            // Calls until a yes, capped at 20; calls includes the yes, so a yes on the seventh
            // call leaves calls at 7.
            while (!AdManager.shouldShowAd(RuntimeEnvironment.getApplication()) && calls < 20) {
                calls++;
            }
            assertTrue("yes after " + calls + " events", calls == 7 || calls == 8);
            // Each yes must reset the counter, so all three rounds start from zero.
            assertEquals(0, AppState.counter);
        }
    }
}
