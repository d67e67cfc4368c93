/*
 * Builds the filter picker for a grid. Four GPUImage filters are made, and the picture is decoded
 * and shrunk once. Each filter is run over that small copy to give its thumbnail, all on the
 * calling thread before the grid gets its adapter. The adapter and the tap listener share the
 * filters array, so a tap hands the listener the very instance that getItem reports for that
 * position.
 */
package com.weldania.newacc.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * The filters offered on the filter screen, each of its own class, shown as thumbnails of the
 * picture with that filter applied.
 */
public class FilterTools {

    /**
     * Longest side of a thumbnail in pixels; smaller pictures are not enlarged.
     */
    private static final int THUMBNAIL_SIZE = 120;

    public interface OnFilterSelectedListener {
        void onFilterSelected(GPUImageFilter filter);
    }

    /**
     * Fills the grid with one thumbnail for each filter. A tap hands that filter to the listener.
     */
    public static void showFilterThumbnails(final Activity activity, GridView gridView, String imagePath,
                                            final OnFilterSelectedListener listener) {
        final GPUImageFilter[] filters = {new GPUImageFilter(), new GPUImageGrayscaleFilter(),
                new GPUImageSepiaFilter(), new GPUImageColorInvertFilter()};
        final Bitmap[] thumbnails = new Bitmap[filters.length];
        Bitmap picture = BitmapFactory.decodeFile(imagePath);
        if (picture != null) {
            // Scale is capped at 1: a 900 by 600 picture gives 120/900, about 0.133, and a 120 by
            // 80 copy. A 60 by 40 picture gives 2, which is capped to 1, so it stays 60 by 40.
            float scale = Math.min(1f, THUMBNAIL_SIZE / (float) Math.max(picture.getWidth(), picture.getHeight()));
            GPUImage image = new GPUImage(activity);
            // Each side is kept at 1 pixel or more: 1000 by 2 scales to 120 by 0.24, which would
            // otherwise round to 0.
            image.setImage(Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                    Math.max(1, Math.round(picture.getHeight() * scale)), true));
            for (int i = 0; i < filters.length; i++) {
                // One GPUImage holds the small copy; swapping its filter and reading the result
                // gives one thumbnail per filter.
                image.setFilter(filters[i]);
                thumbnails[i] = image.getBitmapWithFilterApplied();
            }
        }
        // If decoding failed, every thumbnail stays null: cells are blank, but all four remain and
        // can still be tapped.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return filters.length;
            }

            @Override
            public Object getItem(int position) {
                return filters[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView thumbnail = convertView != null ? (ImageView) convertView : new ImageView(activity);
                thumbnail.setAdjustViewBounds(true);
                thumbnail.setImageBitmap(thumbnails[position]);
                return thumbnail;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onFilterSelected(filters[position]);
            }
        });
    }
}
