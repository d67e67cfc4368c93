/*
 * Backs a font grid: each cell names a font file and draws that name in the font itself, loaded
 * from the assets folder textfonts. getItem returns the full file name, extension included.
 */
package com.weldania.newacc.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A cell for each font under assets/textfonts, its name drawn in that font.
 */
public class FontAdapter extends BaseAdapter {

    private final Context context;
    private final String[] fontNames;

    public FontAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        return fontNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        // These padding values are pixels, not dp.
        cell.setPadding(8, 16, 8, 16);
        // Drops the last dot and everything after it, so "DejaVuSansMono.ttf" shows as
        // "DejaVuSansMono" and "a.b.ttf" as "a.b"; a name with no dot is shown whole.
        cell.setText(fontNames[position].replaceFirst("\\.[^.]*$", ""));
        cell.setTypeface(Typeface.createFromAsset(context.getAssets(), "textfonts/" + fontNames[position]));
        return cell;
    }
}
