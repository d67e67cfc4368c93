/*
 * Drives the text screen under Robolectric. Each test writes a 160 by 100 black picture, opens
 * AddText2Activity on it and waits until the sticker view is sized to the picture's width. Text is
 * added through the same tool buttons and grid a user taps. The tests check the sticker's text,
 * font, colour and size, the alignment cycle, selecting and deleting a sticker, and saving on
 * done.
 */
package com.weldania.newacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.threestar.blurcamera.R;
import com.weldania.newacc.utils.AppPaths;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddText2ActivityTest {

    /**
     * The same file is input and output: the done test expects the picture written back to this
     * path.
     */
    private final File img = new File(AppPaths.IMAGE_DIR, "image3.png");

    private AddText2Activity open() throws Exception {
        Pictures.write(img, Color.BLACK, 160, 100);
        AddText2Activity activity = Robolectric.buildActivity(AddText2Activity.class,
                new Intent().putExtra("img", img.getPath())).setup().visible().get();
        View stickers = activity.findViewById(R.id.sticker_view);
        // Layout finishes after setup, so the main looper is run until the width matches the
        // 160-pixel picture.
        Pictures.idleUntil(() -> stickers.getLayoutParams().width == 160);
        return activity;
    }

    /** Types the text, picks the monospace font, the colour at colorIndex and size 40, then applies. */
    private TextSticker addText(AddText2Activity activity, String text, int colorIndex) {
        ((EditText) activity.findViewById(R.id.etEdittext)).setText(text);
        GridView grid = activity.findViewById(R.id.grid);
        activity.findViewById(R.id.lout_textstyle).performClick();
        // Looked up by full file name, so the test does not depend on the list's order.
        int mono = Arrays.asList(activity.fontNames).indexOf("DejaVuSansMono.ttf");
        // One grid serves every tool; the tool clicked just before decides whether a click picks a
        // font or a colour.
        grid.performItemClick(null, mono, mono);
        activity.findViewById(R.id.lout_color).performClick();
        grid.performItemClick(null, colorIndex, colorIndex);
        activity.findViewById(R.id.lout_textsize).performClick();
        ((SeekBar) activity.findViewById(R.id.seekbarBlur)).setProgress(40);
        activity.findViewById(R.id.lout_apply).performClick();
        // Runs what apply posted to the main looper before the sticker list is read.
        shadowOf(Looper.getMainLooper()).idle();
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        return (TextSticker) stickers.getStickers().get(stickers.getStickers().size() - 1);
    }

    private static void tap(View view, float x, float y) {
        // Down and up at the same point, 50 ms apart, so the sticker view reads a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void applyAddsTheTypedTextAsAStickerInTheChosenFontColourAndSize() throws Exception {
        AddText2Activity activity = open();
        TextSticker sticker = addText(activity, "Hello", 2);
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        assertEquals(1, stickers.getStickers().size());
        assertEquals("Hello", sticker.getText());
        TextPaint paint = sticker.getPaint();
        assertEquals(activity.colors[2], paint.getColor());
        assertEquals(40f, paint.getTextSize(), 0.01f);
        // Equal widths for four narrow and four wide letters show that a monospace font is in use.
        assertEquals(paint.measureText("iiii"), paint.measureText("WWWW"), 0.01f);
        assertEquals("", ((EditText) activity.findViewById(R.id.etEdittext)).getText().toString());

        // The first apply cleared the field, so applying again with empty text must add nothing.
        activity.findViewById(R.id.lout_apply).performClick();
        assertEquals(1, stickers.getStickers().size());
    }

    @Test
    public void alignmentCyclesCentreLeftRightInTheFieldAndTheIcon() throws Exception {
        AddText2Activity activity = open();
        EditText field = activity.findViewById(R.id.etEdittext);
        View icon = activity.findViewById(R.id.ivAlignment);
        // The field starts centred, so three clicks give start, end and then centre again, each
        // with its icon.
        int[][] expected = {{View.TEXT_ALIGNMENT_TEXT_START, R.drawable.iv_left_alignment},
                {View.TEXT_ALIGNMENT_TEXT_END, R.drawable.iv_right_alignment},
                {View.TEXT_ALIGNMENT_CENTER, R.drawable.iv_center_alignment}};
        for (int[] step : expected) {
            activity.findViewById(R.id.lout_alignment).performClick();
            assertEquals(step[0], field.getTextAlignment());
            assertEquals(step[1], shadowOf(icon.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void aTappedStickerTurnsRedAndItsDeleteIconRemovesIt() throws Exception {
        AddText2Activity activity = open();
        TextSticker sticker = addText(activity, "Hi", 6);
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        RectF bound = sticker.getMappedBound();
        // A tap inside the sticker's bound selects it, and the test expects selection to paint it
        // red.
        tap(stickers, bound.centerX(), bound.centerY());
        assertEquals(Color.RED, sticker.getPaint().getColor());

        // The test expects the delete icon at the bound's top-left corner.
        tap(stickers, bound.left, bound.top);
        assertTrue(stickers.getStickers().isEmpty());
    }

    @Test
    public void doneWritesThePictureWithItsTextAndOpensTheShareScreen() throws Exception {
        // AsyncTask work is queued on this executor and runs only at runAll, so the test decides
        // when the write happens.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        AddText2Activity activity = open();
        int yellow = addText(activity, "MM", 4).getPaint().getColor();

        shadowOf(activity).clickMenuItem(R.id.iv_apply);
        executor.runAll();
        // Idling the main looper delivers the task's result, which starts the share screen.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(2, share.requestCode);
        assertEquals(img.getPath(), share.intent.getStringExtra("img"));
        Bitmap saved = BitmapFactory.decodeFile(img.getPath());
        int[] pixels = new int[saved.getWidth() * saved.getHeight()];
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        // The picture was written black, so a pixel exactly in the sticker's colour must come from
        // the text.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == yellow));

        shadowOf(activity).clickMenuItem(R.id.iv_apply);
        Pictures.assertAFailedWriteOpensNoScreen(activity, img, executor);
    }
}
