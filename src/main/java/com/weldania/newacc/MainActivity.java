/*
 * Lets the user take a photo or pick one from the gallery, crop it, and pass the saved result on
 * to EffectActivity. onActivityResult dispatches on the request code: 111 for the camera, 222 for
 * the gallery, and UCrop.REQUEST_CROP for the crop. The camera and gallery paths both load a
 * 300x300 bitmap with Glide into the shared Global object and then start a crop. The crop result
 * is copied into AppPaths.IMAGE_DIR under imageName, which one of the earlier cases must have set.
 * photoUri is saved and restored across recreation so a camera result still finds its file.
 */
package com.weldania.newacc;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.weldania.newacc.utils.AppPaths;
import com.weldania.newacc.utils.Global;
import com.weldania.newacc.utils.UriUtils;
import com.threestar.blurcamera.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    Global app;
    String photoUri;
    File imageFile;
    /**
     * Only the camera path sets this. If only the gallery was used, it stays null, and the recycle
     * call in onDestroy throws an exception that is caught there.
     */
    Bitmap bitmap;
    /**
     * Set to "image" + current millis + ".png" in the camera and gallery cases, before the crop
     * starts. copyToSavedImages reads it as the destination name, so it must be set before a crop
     * result arrives.
     */
    String imageName;
    LinearLayout adContainer;
    AVLoadingIndicatorView loadingIndicator;
    LinearLayout cameraLayout;
    LinearLayout galleryLayout;


    private void processImageUri(Uri uri) {

        // UCrop writes to the file URI built in startCrop, so a normal crop result passes this
        // check. A null URI or any other scheme only shows the generic error toast.
        if (uri != null && uri.getScheme().equals("file")) {
            try {
                copyToSavedImages(uri);
            } catch (Exception e) {

                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        } else {


            Toast.makeText(this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();

        }
    }

    @TargetApi(23)
    private boolean checkPermission(List<String> permissionsList, String name) {
        // A granted permission returns true and is not added to the list. A missing one is always
        // added, and returns false only when no rationale should be shown.
        if (checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(name);
            if (!shouldShowRequestPermissionRationale(name))
                return false;
        }
        return true;
    }

    private void copyToSavedImages(Uri uri) throws IOException {
        // The destination is fixed by imageName, so a repeated name overwrites the earlier copy
        // after the delete below.
        File newFile = new File(AppPaths.IMAGE_DIR, imageName);

        // Delete file at given path if it already exists
        if (newFile.exists())
            newFile.delete();

        FileInputStream inStream = new FileInputStream(new File(uri.getPath()));
        FileOutputStream outStream = new FileOutputStream(newFile);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        // Copies the whole source in one call, from position 0 for inChannel.size() bytes.
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();



        // From KitKat on, the storage root is sent as a scan request; older versions get a media
        // mounted broadcast for the same root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://"
                    + Environment.getExternalStorageDirectory());
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
        }

        // Asks for a scan of the newly written file itself, so it shows up in the gallery.
        sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(
                newFile.getAbsolutePath()))));
        Intent start = new Intent(MainActivity.this, EffectActivity.class);
        start.putExtra("img", AppPaths.IMAGE_DIR + imageName);
        // No case in onActivityResult handles request code 2, so whatever EffectActivity returns
        // is ignored here.
        startActivityForResult(start,2);
    }

    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            processImageUri(resultUri);
        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    private void startCrop(Uri uri) {
        // A fixed name in the cache directory, so each crop overwrites the previous crop's output.
        String destinationFileName = "SampleCropImage.png";

        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)))
                .start(this);
    }

    @TargetApi(23)
    private void requestRequiredPermissions() {
        List<String> permissionsList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();

        if (!checkPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read Storage");
        if (!checkPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Write Storage");
        if (!checkPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");


        // Both branches request the same list with code 124. Nothing is requested when all three
        // permissions are already granted.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 124);
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 124);
            return;
        }
    }

    /**
     * Camera capture writes to a file made by createTempImageFile. The photoUri it stores is kept
     * in the saved instance state and read again in onActivityResult case 111.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // When no app can take a photo, the method does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            //Create a file to store the image

            File photoFile = null;
            // If the temp file cannot be created, photoFile stays null, the camera is not launched
            // and the exception message is shown.
            try {
                photoFile = createTempImageFile();
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            if (photoFile != null) {

                String packageName = getApplicationContext().getPackageName();
                // getUriForFile needs the authority of a FileProvider declared for this package,
                // here the package name plus ".provider".
                String authority = new StringBuilder(packageName).append(".provider").toString();
                Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                        authority,
                        photoFile);
                List<ResolveInfo> resInfoList =
                        getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // Read and write access to the content URI is granted to every activity that can
                // handle the capture intent, so the camera can write the photo into it.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String handlerPackage = resolveInfo.activityInfo.packageName;
                    grantUriPermission(handlerPackage, photoURI, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                startActivityForResult(intent, 111);
            }
        }
    }


    private File createTempImageFile() throws IOException {
        String mImageName = "temp".concat("1");
        File tempFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // createTempFile inserts a generated part between "temp1" and ".jpg", so repeated captures
        // get distinct names. It throws IOException if DCIM/Camera cannot hold the file.
        File imageFile = File.createTempFile(mImageName, ".jpg", tempFile);
        // Stored as a side effect; case 111 parses this string back into a path.
        photoUri = "file:" + imageFile.getAbsolutePath();
        return imageFile;
    }

    public void initViews() {
        app = (Global) getApplication();
        cameraLayout = (LinearLayout) findViewById(R.id.lout_camera);
        galleryLayout = (LinearLayout) findViewById(R.id.lout_gallery);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);

        setClickListeners();
        // Runtime permissions exist only from API 23, so older versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRequiredPermissions();
        }
    }

    public void setClickListeners() {
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(galleryIntent, "Select File"), 222);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {


        // Cancelled or failed results fall through, and nothing happens.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(this, MainActivity.class);


            switch (requestCode) {
                case 111:

                    // photoUri is set by createTempImageFile, or restored in onCreate when the
                    // activity was recreated while the camera was open.
                    Uri uri = Uri.parse(photoUri);
                    File mTempPhotoFile = new File(uri.getPath());


                    // Registers the captured photo with the media store; the scan result is not
                    // used.
                    MediaScannerConnection.scanFile(this, //context
                            new String[]{uri.getPath()}, //filepath
                            null, //mimetypes
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });//result can be ignored
                    imageFile = new File(mTempPhotoFile.getAbsolutePath());
                    if (imageFile.exists()) {

                        bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                        // The createBitmap copy stored here is replaced by the Glide result for a
                        // 300x300 target in the callback below.
                        app.setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), new Matrix(), true));
                    } else {
                        Toast.makeText(getApplicationContext(), "Problem in file", Toast.LENGTH_SHORT).show();
                    }


                    // Makes sure the target directory exists before copyToSavedImages writes into
                    // it after the crop.
                    new File(AppPaths.IMAGE_DIR).mkdirs();

                    imageName = "image"
                            + Calendar.getInstance().getTimeInMillis() + ".png";

                    // Glide loads asynchronously, so the crop starts only in this callback, after
                    // onActivityResult has returned. The crop gets the full-size file, not the
                    // 300x300 bitmap.
                    Glide.with(this).load(imageFile).asBitmap().into(new SimpleTarget<Bitmap>(300, 300) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            app.setBitmap(resource);
                            startCrop(Uri.fromFile(imageFile));
                        }


                    });

                    break;
                case 222:
                    // Shown here and hidden either in the Glide callback or in the catch block
                    // below.
                    loadingIndicator.show();
                    try {
                        new File(AppPaths.IMAGE_DIR).mkdirs();

                        imageName = "image"
                                + Calendar.getInstance().getTimeInMillis() + ".png";
                        imageFile = UriUtils.getFileFromUri(MainActivity.this, data.getData());

                        Glide.with(this).load(imageFile).asBitmap().into(new SimpleTarget<Bitmap>(300, 300) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                app.setBitmap(resource);

                                loadingIndicator.hide();

                                // The crop takes the original picked URI, while the resolved file
                                // is used only to load the preview bitmap.
                                startCrop(data.getData());

                            }


                        });

                    } catch (Exception ex) {
                        // If resolving the picked URI fails, the indicator started above is hidden
                        // and the error toast is shown.
                        ex.printStackTrace();
                        loadingIndicator.hide();
                        Toast.makeText(this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
                    }

                    break;
                // Reached after startCrop; handleCropResult copies the output and opens
                // EffectActivity.
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving this screen with back opens MoreApps and closes this activity.
        Intent i = new Intent(MainActivity.this, MoreApps.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored first, so a camera result that arrives after the activity is recreated can
            // still find the temp file.
            photoUri = savedInstanceState.getString("photoUri");
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        AppSetup.init(this, "YOUR_APP_ID", "Blur Camera (Northwind Labs)");
        // Uses the application context, so the shared static ad does not hold this activity.
        AdManager.loadInterstitial(getApplicationContext());
        adContainer = (LinearLayout)findViewById(R.id.native_ad_container);
        // When offline, the native ad container is hidden. Any exception from the check or from
        // loading the ad is ignored, and the container is left as it is.
        try {
            if (AdManager.isNetworkConnected(getApplicationContext())) {
                NativeAdLoader.load(getApplicationContext(), adContainer);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // Runs after setContentView, because initViews looks up views in that layout.
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoUri", photoUri);
    }

    @Override
    protected void onDestroy() {
        try{
            bitmap.recycle();
            bitmap = null;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        System.gc();
        super.onDestroy();
    }


}
