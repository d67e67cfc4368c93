/*
 * Lets the user type a caption, style it with a font, color, size and alignment, and place it as
 * movable text stickers over the picture whose path arrives in the "img" extra. onCreate calls
 * initViews, which loads that picture as the background and wires the toolbar buttons through
 * setupClickListeners. Those buttons write the shared fields fontName, textColor, textSize and
 * alignment, and the apply button reads them to build a sticker. The done menu item draws
 * contentRoot into savedBitmap and starts SaveImageTask. The task overwrites the source file,
 * triggers a media scan and opens ShareActivity, whose OK result closes this screen.
 */
package com.weldania.newacc;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.weldania.newacc.adapter.ColorAdapter;
import com.weldania.newacc.adapter.FontAdapter;
import com.threestar.blurcamera.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class AddText2Activity extends AppCompatActivity {
    Toolbar toolbar;
    RelativeLayout contentBackground, contentRoot, sizeLayout;
    LinearLayout keyboardButton, colorButton, applyButton, textStyleButton, alignmentButton, textSizeButton;
    /**
     * The same path is the source loaded by Glide and the file that SaveImageTask deletes and
     * rewrites with the edited picture.
     */
    String imagePath;
    String[] fontNames;
    int[] colors;
    /**
     * fontName and textColor hold the current choices. They start at the first font and first
     * color and persist across stickers until the grid changes them.
     */
    String fontName;
    int textColor;
    /**
     * Default size 33, matching the edit field set in initViews; the seek bar overwrites it.
     */
    int textSize = 33;
    // 1 = the grid shows fonts, 2 = the grid shows colors
    int mode = 0;
    private StickerView stickerView;
    AVLoadingIndicatorView loadingIndicator;
    DiscreteSeekBar blurSeekBar;
    /**
     * Filled on the main thread in onOptionsItemSelected before SaveImageTask starts, then written
     * to disk in the background and handed back to finishSave.
     */
    Bitmap savedBitmap;

    RelativeLayout editTextContainer;
    EditText editText;
    GridView gridView;

    FontAdapter fontAdapter;
    ColorAdapter colorAdapter;
    ImageView alignmentIcon;
    /**
     * 0 is center, 1 is start, 2 is end; addStickerText and applyAlignment both decode this same
     * mapping.
     */
    int alignment = 0;
    private TextSticker textSticker;
    int effectColor = Color.WHITE;

    /**
     * Lists the file names in the given assets folder. If listing throws, fontNames stays an empty
     * array, and initViews then fails when it reads fontNames[0].
     */
    private void loadFontNames(String str) {
        AssetManager assets = getResources().getAssets();
        fontNames = new String[0];
        try {
            fontNames = assets.list(str);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * colorEffect is accepted but not applied to the sticker. Every call builds a new sticker, so
     * earlier stickers keep their own style.
     */
    public void addStickerText(String text, int textColor, String fontName, int alignment, int colorEffect, int textSize) {
        TextSticker textSticker = new TextSticker(this);
        textSticker.setText(text);
        textSticker.setTextColor(textColor);
        // Min and max are the same value, so resizeText cannot scale the text and the sticker
        // keeps the chosen size. For example, 33 stays 33.
        textSticker.setMinTextSize(textSize);
        textSticker.setMaxTextSize(textSize);
        // The folder prefix must match the one passed to loadFontNames, or the font names will not
        // resolve to assets.
        textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "textfonts/" + fontName));
        // An alignment outside 0..2 matches no branch and leaves the sticker's default alignment.
        if (alignment == 0) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        } else if (alignment == 1) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        } else if (alignment == 2) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        }
        textSticker.resizeText();
        stickerView.addSticker(textSticker);
    }

    public void initViews() {
        // Read before anything else because the Glide load below and the later save both depend on
        // it.
        imagePath = getIntent().getStringExtra("img");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Text");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        contentRoot = findViewById(R.id.rl_content_root);
        // Both fields look up rl_content_root, so the background set through contentBackground is
        // part of what contentRoot.draw captures when saving.
        contentBackground = findViewById(R.id.rl_content_root);
        loadingIndicator = findViewById(R.id.img_save_loader);
        editTextContainer = findViewById(R.id.loutEdittext);

        // Memory and disk caches are skipped, so the file is read fresh each time. The callback
        // reads stickerView, which is looked up further down in this method. It sizes the sticker
        // area to the bitmap's pixel dimensions so stickers align with the picture.
        Glide.with(this).load(imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                stickerView.getLayoutParams().height = bitmap.getHeight();
                stickerView.getLayoutParams().width = bitmap.getWidth();
                contentBackground.setBackground(new BitmapDrawable(getResources(), bitmap));
            }
        });
        keyboardButton = findViewById(R.id.lout_keyboard);
        textStyleButton = findViewById(R.id.lout_textstyle);
        colorButton = findViewById(R.id.lout_color);
        alignmentButton = findViewById(R.id.lout_alignment);
        applyButton = findViewById(R.id.lout_apply);
        textSizeButton = findViewById(R.id.lout_textsize);
        blurSeekBar = findViewById(R.id.seekbarBlur);
        sizeLayout = findViewById(R.id.lout_size);
        stickerView = findViewById(R.id.sticker_view);
        alignmentIcon = findViewById(R.id.ivAlignment);
        editText = findViewById(R.id.etEdittext);
        gridView = findViewById(R.id.grid);

        // Copies the rainbow_text resource into a plain int array for ColorAdapter and the grid.
        // Missing entries fall back to 0, and the typed array is recycled once read.
        TypedArray obtainTypedArray = getResources().obtainTypedArray(R.array.rainbow_text);
        colors = new int[obtainTypedArray.length()];
        for (int i = 0; i < obtainTypedArray.length(); i++) {
            colors[i] = obtainTypedArray.getColor(i, 0);
        }
        obtainTypedArray.recycle();
        loadFontNames("textfonts");

        editText.setTextSize(33);

        // Requires at least one font file and one color; an empty list throws here.
        fontName = fontNames[0];
        textColor = colors[0];

        setupClickListeners();

        // On every text change this reapplies the current font and color, so the edit field
        // previews what the sticker will look like.
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                editText.setTypeface(Typeface.createFromAsset(getAssets(), "textfonts/" + fontName));
                editText.setTextColor(textColor);
            }
        });

        // position indexes the same array the current adapter was built from, so mode decides
        // which array to read. While mode is still 0, taps are ignored.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
                if (mode == 1) {
                    fontName = fontNames[position];
                    editText.setTypeface(Typeface.createFromAsset(getAssets(), "textfonts/" + fontNames[position]));
                } else if (mode == 2) {
                    textColor = colors[position];
                    editText.setTextColor(colors[position]);
                }
            }
        });

    }



    /**
     * Shows the size slider. Each call installs a new listener that replaces the previous one, so
     * repeated taps do not stack handlers.
     */
    public void showTextSizeControl() {
        sizeLayout.setVisibility(View.VISIBLE);

        blurSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }

            // Updates both the preview size and textSize, which the next applied sticker uses.
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                textSize = value;
                editText.setTextSize(value);
            }

            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });
    }

    /**
     * Called on every apply. It reinstalls the four corner icons and the operation listener. The
     * textSticker field it builds is not added to the view; addStickerText adds the visible
     * sticker.
     */
    public void setupStickers() {
        stickerView.setVisibility(View.VISIBLE);



        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp),
                1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        BitmapStickerIcon heartIcon =
                new BitmapStickerIcon(ContextCompat.getDrawable(AddText2Activity.this, R.drawable.ic_favorite_white_24dp),
                2);


        // The delete, zoom and flip icons carry events; the heart icon is given none.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, heartIcon));


        stickerView.setLocked(false);

        stickerView.setConstrained(true);

        textSticker = new TextSticker(this);

        textSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        textSticker.setText("Hello, world!");
        textSticker.setTextColor(Color.BLACK);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();



        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d("AddTextActivity","onStickerAdded");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {

                // Tapping a text sticker recolors it red and calls replace and invalidate to
                // redraw it. Other sticker types are only logged.
                if (sticker instanceof TextSticker) {
                    ((TextSticker) sticker).setTextColor(Color.RED);
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
                Log.d("AddTextActivity", "onStickerClicked");

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d("AddTextActivity","onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d("AddTextActivity","onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d("AddTextActivity","onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d("AddTextActivity","onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                Log.d("AddTextActivity","onDoubleTapped: double tap will be with two click");
            }
        });
    }

    /**
     * Each toolbar button except the keyboard one first shows an interstitial when AdManager
     * reports one loaded, then performs its action.
     */
    public void setupClickListeners() {

        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 // Switches from the grid back to typing: shows the edit area, hides the grid and
                 // forces the soft keyboard open.
                 editTextContainer.setVisibility(View.VISIBLE);
                 gridView.setVisibility(View.GONE);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(editText
                        .getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                editText.requestFocus();
            }
        });
        textStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdManager.isAdLoaded(getApplicationContext())) {
                    AdManager.showInterstitial(getApplicationContext());
                }


                    // Switches the grid to font picking. The keyboard is hidden so the grid is
                    // reachable, and a fresh FontAdapter is built on each tap.
                    mode = 1;
                    editTextContainer.setVisibility(View.VISIBLE);
                    ((InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    gridView.setVisibility(View.VISIBLE);
                    gridView.setNumColumns(2);
                    fontAdapter = new FontAdapter(AddText2Activity.this, fontNames);
                    gridView.setAdapter(fontAdapter);

            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AdManager.isAdLoaded(getApplicationContext())) {
                    AdManager.showInterstitial(getApplicationContext());
                }

                // Same flow as the font button, but in color mode with a ColorAdapter over colors.
                mode = 2;
                editTextContainer.setVisibility(View.VISIBLE);
                ((InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(editText.getWindowToken(), 0);
                gridView.setVisibility(View.VISIBLE);
                // Eight narrow cells per row suits color swatches; fonts use two wider columns.
                gridView.setNumColumns(8);
                colorAdapter = new ColorAdapter(AddText2Activity.this, colors);
                gridView.setAdapter(colorAdapter);

            }
        });
        textSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                    if (AdManager.isAdLoaded(getApplicationContext())) {
                        AdManager.showInterstitial(getApplicationContext());
                    }


                    showTextSizeControl();

            }
        });
        alignmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AdManager.isAdLoaded(getApplicationContext())) {
                    AdManager.showInterstitial(getApplicationContext());
                }


                    editTextContainer.setVisibility(View.VISIBLE);
                    // cycle center -> left -> right
                    if (alignment == 2) {
                        // Wraps around, so after right (2) the next tap returns to center (0), and
                        // the following tap moves it to 1.
                        alignment = 0;
                    } else {
                        alignment++;
                    }
                    applyAlignment();

            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AdManager.isAdLoaded(getApplicationContext())) {
                    AdManager.showInterstitial(getApplicationContext());
                }
                // Empty text does nothing. Otherwise the edit area is hidden and a sticker is
                // built from the current text and style fields.
                if (editText.getText().length() > 0) {
                    editTextContainer.setVisibility(View.GONE);
                    setupStickers();
                    addStickerText(editText.getText().toString(), textColor, fontName, alignment, effectColor, textSize);
                    // Cleared after the sticker is added, so the next apply needs new text. Font,
                    // color, size and alignment carry over.
                    editText.setText("");
                }
            }
        });
    }

    /**
     * The edit field's text alignment and the toolbar icon follow the same 0..2 alignment values used for
     * the sticker.
     */
    public void applyAlignment() {
        // An alignment outside 0..2 leaves both the field and the icon unchanged.
        if (alignment == 0) {
            editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            alignmentIcon.setBackgroundResource(R.drawable.iv_center_alignment);
        } else if (alignment == 1) {
            editText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            alignmentIcon.setBackgroundResource(R.drawable.iv_left_alignment);
        } else if (alignment == 2) {
            editText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            alignmentIcon.setBackgroundResource(R.drawable.iv_right_alignment);
        }
    }


    /**
     * Writes savedBitmap in the background and shows a loading indicator until the result returns
     * to the main thread.
     */
    public class SaveImageTask extends AsyncTask<String, Integer, Bitmap> {


        @Override
        protected void onPreExecute() {

            loadingIndicator.show();
        }

        @Override
        protected Bitmap doInBackground(String... strArr) {
            return saveAndShare(strArr);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            finishSave(bitmap);
        }


        /**
         * Replaces the picture at imagePath with the composed bitmap as PNG. It returns null on
         * any write error and savedBitmap on success. Sharing happens afterwards in finishSave,
         * not here.
         */
        protected Bitmap saveAndShare(String... strArr) {
            // The existing file is deleted before writing, so a failed write can leave no picture
            // at that path.
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {

                // PNG is lossless, so the quality value 100 has no effect. A failed write returns
                // null, so finishSave shows the error and opens no share screen.
                savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

                fileOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Asks the media scanner to index the new file. The completion callback is empty, so
            // nothing waits on the scan.
            MediaScannerConnection.scanFile(AddText2Activity.this, new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String str, Uri uri) {
                }
            });
            // API 19 and above get a scan-file broadcast for the storage root; older versions get
            // a media-mounted broadcast instead.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            // A further scan-file broadcast names the saved file itself, alongside the
            // storage-wide broadcast above.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(file.getAbsolutePath()))));


            // The bitmap is returned only so onPostExecute can tell success from failure.
            return savedBitmap;
        }

        protected void finishSave(Bitmap bitmap) {



            // Undoes the lock set before drawing. This runs on both success and failure, so
            // stickers become editable again either way.
            stickerView.setLocked(false);
            loadingIndicator.hide();
            if (bitmap == null) {
                Toast.makeText(AddText2Activity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Request code 2 must match the check in onActivityResult. The share screen is
            // started here on the main thread, once the picture is written.
            Intent intent1 = new Intent(AddText2Activity.this, ShareActivity.class);
            intent1.putExtra("img", imagePath);
            startActivityForResult(intent1, 2);




        }


    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is RESULT_OK. Only an OK result from the share screen (request code 2) closes this
        // activity; other results leave it open.
        if (i2 == -1 && i == 2) {
            if (intent != null) {
                Intent intent2 = new Intent();
                // The iseffect flag is added only when the share screen returned data. Without
                // data, OK is passed on with no extra.
                intent2.putExtra("iseffect", true);
                setResult(-1, intent2);
                finish();
            } else {
                setResult(-1);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_add_text2);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_done, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        if (id == R.id.iv_apply) {


            // Stickers are locked before the view is drawn into the bitmap, and finishSave unlocks
            // them.
            stickerView.setLocked(true);


            // The bitmap matches contentRoot's current on-screen size, so the root must already be
            // laid out. Drawing it captures the background picture together with the stickers.
            savedBitmap = Bitmap.createBitmap(contentRoot.getWidth(), contentRoot.getHeight(), Bitmap.Config.ARGB_8888);

            contentRoot.draw(new Canvas(savedBitmap));


            // The task reads savedBitmap, which must be set before execute. A second tap while
            // saving starts another task writing the same file.
            new SaveImageTask().execute();
        }

        return true;
    }
}
