/*
 * Shows the image from the "img" extra in screenshotView under a glare layer, glareView, next to a
 * one-row grid that GlareAdapter builds from GlareData.glares and the same path.
 * showGlareBackground sets a drawable resource on glareView. On the done action, contentRoot with
 * both layers is drawn into bitmap on the main thread. SaveGlareTask writes that bitmap over
 * imagePath in the background and then opens AddText2Activity with request code 2. A RESULT_OK
 * from that request is passed back and this screen finishes.
 */
package com.weldania.newacc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.weldania.newacc.adapter.GlareAdapter;
import com.weldania.newacc.utils.GlareData;
import com.threestar.blurcamera.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class GlareActivity extends AppCompatActivity {

    private GridView thumbnails;
    String imagePath;
    Bitmap bitmap;
    Toolbar toolbar;
    ImageView   screenshotView,glareView;
    RelativeLayout contentRoot;
    AVLoadingIndicatorView loadingIndicator;
    boolean isEffect=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glare);

        try {
            // Any exception from the flag check or the ad call is swallowed, so initViews always
            // runs.
            if (AppState.shouldReload) {
                AdManager.showInterstitial(getApplicationContext());
                AppState.shouldReload = false;
            }
        } catch (Exception e) {

        }
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.iv_apply) {
                try {
                    RelativeLayout rl_content_root = (RelativeLayout) findViewById(R.id.rl_content_root);
                    // The composite uses contentRoot's laid-out size. If either side is 0,
                    // createBitmap throws, and the empty catch means no save starts and no message
                    // shows.
                    bitmap = Bitmap.createBitmap(rl_content_root.getWidth(),
                            rl_content_root.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    rl_content_root.draw(canvas);
                    // The task starts only after bitmap holds the composite, since doInBackground
                    // compresses that field.
                    new SaveGlareTask().execute();
                } catch (Exception e) {
                }

        }
        return true;
    }

    // Widens the grid so that all items fit in a single row.
    public static void fitGridWidth(GridView gview) {
        // Requires an adapter that has already been set, as in initViews, and sizes the grid from
        // the first item's measured width. Specs of 0 are MeasureSpec.UNSPECIFIED, so the item
        // reports its natural width; for example, 120px times 10 items gives a 1200px grid.
        ListAdapter listAdapters = gview.getAdapter();
        if (listAdapters != null) {
            int numberOfItems = listAdapters.getCount();
            View size = listAdapters.getView(0, null, gview);
            size.measure(0, 0);
            int totalWidth = size.getMeasuredWidth();
            totalWidth = totalWidth * numberOfItems;
            ViewGroup.LayoutParams params = gview.getLayoutParams();
            params.width = totalWidth;
            gview.setLayoutParams(params);
        }
    }

    public void showGlareBackground(int res) {
        // Made visible here; its size was already matched to contentRoot in the image load
        // callback.
        glareView.setVisibility(View.VISIBLE);
        glareView.setBackgroundResource(res);
    }

    public void initViews() {
        imagePath = getIntent().getStringExtra("img");
        isEffect=getIntent().getBooleanExtra("iseffect",false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Glare Effects");
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingIndicator= (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);
        thumbnails = (GridView) findViewById(R.id.thumbnails);
        glareView = (ImageView) findViewById(R.id.iv_glare);
        screenshotView = (ImageView) findViewById(R.id.ivscreenshotMain);
        contentRoot = (RelativeLayout) findViewById(R.id.rl_content_root);
        // Caching is off so the file just rewritten by EffectActivity at the same path is decoded
        // again.
        Glide.with(this)
                .load(imagePath)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        screenshotView.setImageBitmap(resource);
                        // The frame is sized from the drawable bounds after setImageBitmap, scaled
                        // by the image matrix, so it matches the image as it is shown in
                        // screenshotView.
                        Rect bounds = screenshotView.getDrawable().getBounds();
                        float[] matrix = new float[9];
                        screenshotView.getImageMatrix().getValues(matrix);
                        // For example, a 2000x1500 drawable shown at a scale of 0.5 gives a
                        // 1000x750 frame for contentRoot and glareView.
                        int thumbw = Math.round(bounds.width() * matrix[Matrix.MSCALE_X]);
                        int thumbh = Math.round(bounds.height() * matrix[Matrix.MSCALE_Y]);
                        contentRoot.getLayoutParams().height = thumbh;
                        contentRoot.getLayoutParams().width = thumbw;
                        glareView.getLayoutParams().height = thumbh;
                        glareView.getLayoutParams().width = thumbw;
                    }
                });

        thumbnails.setAdapter(new GlareAdapter(this, GlareData.glares,imagePath));
        // One column per glare keeps every thumbnail in a single row, and fitGridWidth then widens
        // the grid to hold them all.
        thumbnails.setNumColumns(GlareData.glares.length);
        fitGridWidth(thumbnails);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same forwarding as in EffectActivity: RESULT_OK for request 2 passes "iseffect" true
        // back when data is present, or a bare RESULT_OK when it is not.
        if (resultCode == RESULT_OK && requestCode==2 ){
            if (data!=null){
                Intent intent = new Intent();
                intent.putExtra("iseffect", true);
                setResult(RESULT_OK, intent);
                finish();
            }else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    public class SaveGlareTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            loadingIndicator.show();
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            File saveTo = new File(imagePath);
            // The old file is deleted first, so the composite is written to a new file at the same
            // path.
            if (saveTo.exists()) {
                saveTo.delete();
            }
            // A failed write returns null, so onPostExecute opens no next screen.
            try (OutputStream fOut = new FileOutputStream(saveTo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // This scan is requested once the new file is written.
            MediaScannerConnection.scanFile(GlareActivity.this, new String[]{saveTo.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            // From KitKat on, a scan-file broadcast covers the storage root; older versions get
            // MEDIA_MOUNTED for the same root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveTo.getAbsolutePath())));
            sendBroadcast(mediaScanIntent);
            // The non-null bitmap tells onPostExecute that the write succeeded.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap overlay_img) {
            loadingIndicator.hide();
            if (overlay_img == null) {
                Toast.makeText(GlareActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The next screen is started here on the main thread, once the composite is written.
            Intent intent = new Intent(GlareActivity.this, AddText2Activity.class);
            Log.e("devtag","glare "+imagePath);
            intent.putExtra("img", imagePath);
            intent.putExtra("iseffect",true);
                // Request code 2 matches the check in onActivityResult, so a RESULT_OK from the
                // next screen also finishes this one.
                startActivityForResult(intent,2);
        }
    }
}
