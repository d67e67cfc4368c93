package com.weldania.newacc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: starts the activity that the manifest names
 * as the launcher, lays it out and writes a picture of its window to target/launch.png.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is read from the manifest rather than named here, so the test follows any
        // change to it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass fails at once if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().visible().get();
        View window = activity.getWindow().getDecorView();
        // This is the window size after setup and visible(); a zero side would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // Relative to the working directory, which under Maven is the project folder.
        File file = new File("target/launch.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + "; picture of its window: " + file);
    }
}
