/*
 * Loads the image named by the "img" extra into a GPU preview, shows filter thumbnails for the
 * same path, and on the done action runs a save in two stages. GPUImage first writes the filtered
 * picture to the shared pictures folder. onPictureSaved loads that copy into screenshotView,
 * removes it from the media store, and draws contentRoot into snapshot. SaveEffectTask then writes
 * snapshot over imagePath and opens GlareActivity. The callbacks share the fields imagePath,
 * bitmap and snapshot, so snapshot must be drawn before the task starts, and a RESULT_OK from
 * request code 2 finishes this screen.
 */
package com.weldania.newacc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.weldania.newacc.utils.FilterTools;
import com.threestar.blurcamera.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class EffectActivity extends AppCompatActivity implements GPUImageView.OnPictureSavedListener {

    private GridView thumbnails;
    String imagePath;
    /**
     * Holds the last decoded bitmap: the source after the first load, then the GPUImage copy after
     * a save. onPostExecute puts this value back into the preview.
     */
    Bitmap bitmap;
    Toolbar toolbar;
    ImageView screenshotView, glareView;
    /**
     * Drawn from contentRoot on the main thread in onPictureSaved and only read by SaveEffectTask,
     * so the background thread never touches views.
     */
    Bitmap snapshot;
    RelativeLayout contentRoot;
    AVLoadingIndicatorView loadingIndicator;
    private GPUImageView imageView;
    /**
     * Filter currently on the preview; null until the first pick, and compared by class in
     * applyFilter.
     */
    private GPUImageFilter filter;
    boolean isEffect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
        AdManager.showInterstitial(getApplicationContext());
        // AppState.shouldReload is a shared static flag; it is cleared here, so screens that check
        // it later see false until something sets it again.
        if (AppState.shouldReload) {
            AppState.shouldReload = false;
            AdManager.showInterstitial(getApplicationContext());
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
        // Only the done item starts a save, but every item returns true, so any menu event is
        // consumed here.
        if (id == R.id.iv_apply) {
           saveImage();
        }
        return true;
    }
    /**
     * Writes the view snapshot, taken on the main thread, as a PNG to savePath. A failure is thrown
     * to the caller, so it can tell whether the file was written.
     */
    private void saveViewAsPng(File savePath, Bitmap bitmap) throws IOException {
        // try-with-resources closes the stream even when compress or flush throws, and the
        // IOException still reaches the caller. For PNG the quality value 100 is ignored because
        // the format is lossless.
        try (FileOutputStream fos = new FileOutputStream(savePath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
        }
    }

    public void initViews() {
        // This one path is used to load the preview, to build the thumbnails, as the file name for
        // the GPUImage save and as the target that SaveEffectTask overwrites.
        imagePath = getIntent().getStringExtra("img");
        isEffect = getIntent().getBooleanExtra("iseffect", false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Filters");
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView = (GPUImageView) findViewById(R.id.iv_mov);
        imageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);
        thumbnails = (GridView) findViewById(R.id.thumbnails);
        glareView = (ImageView) findViewById(R.id.iv_glare);
        screenshotView = (ImageView) findViewById(R.id.ivscreenshotMain);
        contentRoot = (RelativeLayout) findViewById(R.id.rl_content_root);
        // Disk and memory caching are off, so a path whose file was rewritten in place is decoded
        // again instead of being served from an earlier cached result.
        Glide.with(this)
                .load(imagePath)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap1, GlideAnimation<? super Bitmap> animation) {
                        bitmap = bitmap1;

                        // The container, glare layer and preview take the bitmap's pixel size, so
                        // a later draw of contentRoot has those dimensions; for example, a
                        // 1080x1440 source gives a 1080x1440 frame.
                        contentRoot.getLayoutParams().height = bitmap.getHeight();
                        contentRoot.getLayoutParams().width = bitmap.getWidth();
                        glareView.getLayoutParams().height = bitmap.getHeight();
                        glareView.getLayoutParams().width = bitmap.getWidth();

                        imageView.getLayoutParams().height = bitmap.getHeight();
                        imageView.getLayoutParams().width = bitmap.getWidth();

                        imageView.setImage(bitmap);
                    }
                });
        // Thumbnails are built from the same path. A tap swaps the filter and then asks the preview
        // view to render again.
        FilterTools.showFilterThumbnails(this, thumbnails, imagePath, new FilterTools.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(GPUImageFilter img) {
                applyFilter(img);
                imageView.requestRender();
            }
        });
        position = 0;
    }

    // Only switches when the selected filter is of a different class than the current one.
    private void applyFilter(GPUImageFilter filter) {
        // With no current filter, any pick is applied, including null. After that, a null pick is
        // ignored, and so is a pick of the same class as the current filter, whatever its
        // settings.
        if (this.filter == null || (filter != null && !this.filter.getClass().equals(filter.getClass()))) {
            this.filter = filter;
            imageView.setFilter(this.filter);
        }
    }

    /**
     * Passthrough shaders: the vertex stage copies position and texture coordinates, and the
     * fragment stage samples the texture unchanged, so the image shows as is. this.filter is not
     * updated, so applyFilter still compares picks against the earlier filter.
     */
    public void applyDefaultFilter() {
        imageView.setFilter(new GPUImageFilter(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n"+
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "" +
                        "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}"

            ));
    }

    /**
     * GPUImage saves under the source's file name into the "PhotoGlareFilter" pictures folder. The
     * source stays until SaveEffectTask writes over it. The result arrives asynchronously in
     * onPictureSaved.
     */
    public void saveImage() {
        // Only the last name segment of imagePath is used; the directory comes from GPUImage's
        // pictures folder.
        File saveTo = new File(imagePath);
        imageView.saveToPictures("PhotoGlareFilter", saveTo.getName(), this);
    }

    @Override
    public void onPictureSaved(final Uri imageFilePath) {
        // Step two of the save: the GPUImage copy is loaded back, shown in screenshotView and
        // removed from the media store, and then the whole contentRoot is rendered into snapshot.
        // After that, SaveEffectTask writes that snapshot back to imagePath.
        Glide.with(this)
                .load(imageFilePath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap1, GlideAnimation<? super Bitmap> animation) {
                        // Both views are made visible so the loaded copy can be sized and drawn
                        // before contentRoot is captured.
                        imageView.setVisibility(View.VISIBLE);
                        screenshotView.setVisibility(View.VISIBLE);
                        bitmap = bitmap1;

                        contentRoot.getLayoutParams().height = bitmap.getHeight();
                        contentRoot.getLayoutParams().width = bitmap.getWidth();
                        glareView.getLayoutParams().height = bitmap.getHeight();
                        glareView.getLayoutParams().width = bitmap.getWidth();

                        screenshotView.getLayoutParams().height = bitmap.getHeight();
                        screenshotView.getLayoutParams().width = bitmap.getWidth();

                        screenshotView.setImageBitmap(bitmap1);


                        // Once the copy's pixels are in bitmap1, its media store entry is deleted
                        // through the Uri GPUImage returned, so the copy serves only as an
                        // intermediate.
                        getApplicationContext().getContentResolver().delete(imageFilePath, null, null);
                        // From KitKat on, a scan-file broadcast is sent for the external storage
                        // root; older versions get a MEDIA_MOUNTED broadcast for the same root
                        // instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);
                        } else {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }

                        File deletepath = new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES), "PhotoGlareFilter");
                        // File.delete removes a directory only when it is empty, so the folder
                        // goes away only if nothing else is left in it.
                        if (deletepath.exists()) {
                            deletepath.delete();
                        }
                        // Uses contentRoot's current laid-out size; createBitmap throws
                        // IllegalArgumentException if either side is 0.
                        Bitmap bitmap = Bitmap.createBitmap(contentRoot.getWidth(),
                                contentRoot.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        contentRoot.draw(canvas);
                        snapshot = bitmap;
                        // Started only after snapshot is assigned, because doInBackground writes
                        // that field and never the view.
                        new SaveEffectTask().execute();
                    }
                });
    }

    /**
     * Writes the snapshot of contentRoot to imagePath off the main thread, then opens GlareActivity
     * for request code 2 on the same path. A failed write returns null, and no GlareActivity opens.
     */
    public class SaveEffectTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            loadingIndicator.show();
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            File saveTo = new File(imagePath);
            // The old file is removed first, so the PNG is written to a new file at the same path.
            if (saveTo.exists()) {
                saveTo.delete();
            }
            try {
                // Only the snapshot made on the main thread is read here, never contentRoot itself.
                saveViewAsPng(saveTo, snapshot);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Same storage-root broadcast as in onPictureSaved, sent again after the file at
            // imagePath has been replaced.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            // A scan of just the rewritten file, addressed by its absolute file Uri.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(saveTo.getAbsolutePath())));
            sendBroadcast(mediaScanIntent);
            // The non-null snapshot is the success signal that onPostExecute checks.
            return snapshot;
        }

        @Override
        protected void onPostExecute(Bitmap overlay_img) {
            loadingIndicator.hide();
            // The preview comes back with bitmap, the copy loaded in onPictureSaved, before either
            // the error toast or the next screen.
            screenshotView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImage(bitmap);
            if (overlay_img == null) {
                Toast.makeText(EffectActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(EffectActivity.this, GlareActivity.class);
            intent.putExtra("img", imagePath);
            intent.putExtra("iseffect", true);
            // Request code 2 is the only one that onActivityResult acts on.
            startActivityForResult(intent, 2);

        }
    }

    int position = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 2 is handled: with data, "iseffect" true is forwarded; with
        // no data, a bare RESULT_OK is set. Any other result leaves this screen open.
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
}
