/*
 * Backs the glare grid on GlareActivity. The picture is decoded once in the constructor and shrunk
 * to a square thumbnail. Each cell draws that thumbnail as its background, with one glare drawable
 * stretched over it. Taps are handled by each cell's own listener, which passes the glare's
 * drawable id back to the activity.
 */
package com.weldania.newacc.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weldania.newacc.GlareActivity;

/**
 * Cells of a fixed size, each the picture with one glare over it. A tap lays that glare over the
 * picture on the glare screen.
 */
public class GlareAdapter extends BaseAdapter {

    private static final int CELL_DP = 80;

    private final GlareActivity activity;
    private final int[] glares;
    private final int cellSize;
    private final Bitmap thumbnail;

    public GlareAdapter(GlareActivity activity, int[] glares, String imagePath) {
        this.activity = activity;
        this.glares = glares;
        // 80 dp in pixels; at density 2 a cell is 160 by 160.
        cellSize = Math.round(CELL_DP * activity.getResources().getDisplayMetrics().density);
        Bitmap picture = BitmapFactory.decodeFile(imagePath);
        // The picture is stretched to a square whatever its shape; if it cannot be decoded, the
        // thumbnail stays null.
        thumbnail = picture == null ? null : Bitmap.createScaledBitmap(picture, cellSize, cellSize, true);
    }

    @Override
    public int getCount() {
        return glares.length;
    }

    @Override
    public Object getItem(int position) {
        return glares[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is built on each call, and each one carries the listener for its own
        // position.
        ImageView cell = new ImageView(activity);
        cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        cell.setMinimumWidth(cellSize);
        cell.setMinimumHeight(cellSize);
        cell.setScaleType(ImageView.ScaleType.FIT_XY);
        cell.setBackground(new BitmapDrawable(activity.getResources(), thumbnail));
        cell.setImageResource(glares[position]);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showGlareBackground(glares[position]);
            }
        });
        return cell;
    }
}
