/*
 * Backs the launch grid: each cell is an ImageView showing the drawable id in iconRes of the
 * AppItem at that position. The list is kept by reference, so getCount reports its size at each
 * call.
 */
package com.weldania.newacc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The launch grid's cells, each showing one app's icon.
 */
public class StartAppsAdapter extends BaseAdapter {

    private final Context context;
    private final List<AppItem> apps;

    public StartAppsAdapter(Context context, List<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is one this adapter built, so it is reused with only its image swapped.
        ImageView icon = convertView != null ? (ImageView) convertView : new ImageView(context);
        icon.setAdjustViewBounds(true);
        icon.setImageResource(apps.get(position).iconRes);
        return icon;
    }
}
