/*
 * Robolectric tests of the start screen. They check its grid of app icons, which opens each link
 * only when online, its policy link, and its start button, which opens the home screen and closes
 * the start screen.
 */
package com.weldania.newacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.threestar.blurcamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAppsTest {

    private StartApps launch() {
        return Robolectric.buildActivity(StartApps.class).setup().get();
    }

    @Test
    public void showsTwentyIconsInTwoRowsAndOpensTheirLinksWhenOnline() {
        StartApps activity = launch();
        GridView grid = activity.findViewById(R.id.startappgrid);
        // 20 entries over 10 columns gives two rows.
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals(10, grid.getNumColumns());

        grid.performItemClick(null, 3, 3);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The opened link comes from the static appList at the same position that was tapped, here
        // 3.
        assertEquals(StartApps.appList.get(3).getLink(), opened.getDataString());
    }

    @Test
    public void offlineTapShowsNoInternetAndOpensNothing() {
        StartApps activity = launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline after launch shows that connectivity is checked at tap time.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((GridView) activity.findViewById(R.id.startappgrid)).performItemClick(null, 0, 0);
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void policyOpensItsPageAndStartOpensTheHomeScreen() {
        StartApps activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.iv_pp).performClick();
        assertEquals("https://northwindlabs.example/", shadow.getNextStartedActivity().getDataString());

        activity.findViewById(R.id.iv_start).performClick();
        // Start opens the home screen and closes itself, so back doesn't return here.
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
