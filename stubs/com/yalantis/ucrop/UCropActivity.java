package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the crop screen, with no cropping UI: it copies the source image whole to the
 * destination file and returns RESULT_OK with the output Uri. A failed copy returns cancelled.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(new File(destination.getPath()))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (IOException e) {
            // The library returns UCrop.RESULT_ERROR with the error; this leaves RESULT_CANCELED.
            e.printStackTrace();
        }
        finish();
    }
}
