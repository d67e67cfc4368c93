package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the crop library: starts UCropActivity for a result. */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    /**
     * The library puts its package name in front of these extra keys; this stub uses the bare
     * names.
     */
    public static final String EXTRA_INPUT_URI = "InputUri";
    public static final String EXTRA_OUTPUT_URI = "OutputUri";

    private final Intent intent = new Intent();

    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        crop.intent.putExtra(EXTRA_INPUT_URI, source).putExtra(EXTRA_OUTPUT_URI, destination);
        return crop;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
