/*
 * Robolectric tests of the home screen: permission requests and the ad slot at start-up, a gallery
 * pick and a camera capture that each end in the crop screen and a copied picture for the filter
 * screen, and the toasts for failed crop results. start() builds a fully set-up screen.
 * cropAndCopy waits for the crop request the screen starts, runs the crop screen on that request's
 * intent, feeds its result back and returns the filter screen's intent. assertCopied then decodes
 * the file named by that intent's img extra and checks its size and centre colour.
 */
package com.weldania.newacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.threestar.blurcamera.R;
import com.weldania.newacc.utils.AppPaths;
import com.weldania.newacc.utils.Global;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() takes the screen through create, start and resume, so its start-up work such as
     * permission requests and the ad slot has already run.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the crop screen that the home screen started, hands its result back, and returns the started filter screen. */
    private Intent cropAndCopy(MainActivity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        // The crop request only appears after the picture has been handled off the main thread, so
        // this polls with peek, which leaves it queued for the get below. idleUntil gives up
        // silently after about 500 rounds of 10 ms, so the assertion on the next lines is what
        // fails on a timeout.
        Pictures.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null
                && shadow.peekNextStartedActivityForResult().requestCode == UCrop.REQUEST_CROP);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop screen is only created, not resumed; the test expects it to have set RESULT_OK
        // by then.
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        // Delivers the crop screen's own result intent to the home screen as the answer to the
        // original request; the screen must then start the filter screen with request code 2.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        ShadowActivity.IntentForResult effect = shadow.getNextStartedActivityForResult();
        assertEquals(EffectActivity.class.getName(), effect.intent.getComponent().getClassName());
        assertEquals(2, effect.requestCode);
        return effect.intent;
    }

    private static void assertCopied(Intent effect, int color, int width, int height) {
        String path = effect.getStringExtra("img");
        // quote() makes IMAGE_DIR match literally. The name needs at least one digit, so IMAGE_DIR
        // + "image3.png" passes and IMAGE_DIR + "image.png" fails. The path is also the failure
        // message.
        assertTrue(path, path.matches(java.util.regex.Pattern.quote(AppPaths.IMAGE_DIR) + "image\\d+\\.png"));
        Bitmap copy = BitmapFactory.decodeFile(path);
        assertEquals(width, copy.getWidth());
        assertEquals(height, copy.getHeight());
        // Only the centre pixel is compared, using integer division: 40x30 reads (20, 15) and
        // 50x20 reads (25, 10).
        assertEquals(color, copy.getPixel(width / 2, height / 2));
    }

    @Test
    public void startAsksForMissingPermissionsLoadsAnAdAndFillsTheAdSlot() {
        MainActivity activity = start();
        // On the first start no permission is granted, so the screen asks for three at once under
        // request code 124.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        assertTrue(AdManager.isAdLoaded(activity));
        LinearLayout ads = activity.findViewById(R.id.native_ad_container);
        // "Ad" is the label NativeAdLoader.load puts into a container, so the slot has been
        // filled.
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());

        // Grants on the shared application hold for the second screen in this test, so that screen
        // asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network reads as offline; the second screen then hides the ad slot instead of
        // filling it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = start();
        assertNull(shadowOf(offline).getLastRequestedPermission());
        assertEquals(View.GONE, offline.findViewById(R.id.native_ad_container).getVisibility());
    }

    @Test
    public void galleryPictureIsCroppedAndCopiedForTheFilterScreen() throws Exception {
        MainActivity activity = start();
        // A solid blue 40x30 PNG, so every pixel read later should be blue.
        final byte[] picture = Pictures.png(Color.BLUE, 40, 30);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The supplier returns a fresh stream each time, so the picture can be opened more than
        // once.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(picture));

        activity.findViewById(R.id.lout_gallery).performClick();
        // The gallery tap starts a chooser; the test answers it as if a picture had been picked.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        View loader = activity.findViewById(R.id.img_save_loader);
        assertEquals(View.VISIBLE, loader.getVisibility());
        Pictures.idleUntil(() -> loader.getVisibility() == View.GONE);
        assertEquals(View.GONE, loader.getVisibility());
        // The decoded picture is kept on the Global application; (20, 15) is its centre.
        Bitmap kept = ((Global) activity.getApplication()).getBitmap();
        assertEquals(Color.BLUE, kept.getPixel(20, 15));

        assertCopied(cropAndCopy(activity), Color.BLUE, 40, 30);
    }

    @Test
    public void cameraPhotoIsCroppedAndCopiedForTheFilterScreenEvenAfterARecreate() throws Exception {
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers a resolvable handler for the image-capture intent in the shadow package
        // manager, so the tap below finds a camera app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = home.get();

        activity.findViewById(R.id.lout_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, capture.requestCode);
        // The output is a content URI, but its path is used as a file path. This works because the
        // FileProvider stub puts the file's absolute path into the URI.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        Pictures.write(new File(output.getPath()), Color.GREEN, 50, 20);
        // Recreating replaces the screen before the result arrives, and the result carries no
        // data. The new instance must therefore find the captured file from state that outlives
        // the recreate.
        activity = home.recreate().get();
        activity.onActivityResult(111, Activity.RESULT_OK, null);

        assertCopied(cropAndCopy(activity), Color.GREEN, 50, 20);
    }

    @Test
    public void cropErrorsShowToastsAndOpenNoFilterScreen() {
        MainActivity activity = start();
        // Drops screens started during set-up, so the null check at the end sees only what the
        // three error results start.
        shadowOf(activity).clearNextStartedActivities();
        // A result with no output URI extra.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent());
        assertEquals("Cannot retrieve cropped image", ShadowToast.getTextOfLatestToast());

        // A content URI with no registered stream, so it can't be read.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.parse("content://crop/out.png")));
        assertEquals("Unexpected error", ShadowToast.getTextOfLatestToast());

        // imageName is set directly to a name, and the crop output points at a cache file that
        // doesn't exist. The toast must name that file's path.
        activity.imageName = "image1.png";
        File missing = new File(activity.getCacheDir(), "missing.png");
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(missing)));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(missing.getPath()));
        // None of the three failures may open the filter screen or close the home screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
