/*
 * Backs a colour grid: each cell is a plain View filled with one colour from the array, and
 * getItem hands back that colour as an Integer.
 */
package com.weldania.newacc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * A swatch for each text colour.
 */
public class ColorAdapter extends BaseAdapter {

    /**
     * Swatch height in dp; getView turns it into pixels, so at density 3 a swatch is 108 pixels
     * high.
     */
    private static final int SWATCH_DP = 36;

    private final Context context;
    private final int[] colors;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView != null ? convertView : new View(context);
        // Layout params are set on every call, even for a recycled view, so each swatch fills its
        // column's width.
        swatch.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                Math.round(SWATCH_DP * context.getResources().getDisplayMetrics().density)));
        swatch.setBackgroundColor(colors[position]);
        return swatch;
    }
}
