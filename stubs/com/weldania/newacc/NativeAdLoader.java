package com.weldania.newacc;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for a native ad: a plain placeholder labelled Ad in the container. */
public class NativeAdLoader {

    public static void load(Context context, LinearLayout container) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setMinHeight(120);
        container.removeAllViews();
        container.addView(ad);
    }
}
