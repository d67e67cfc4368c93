package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/** Stand-in for the loading indicator: a platform ProgressBar that b() shows and a() hides. */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void b() {
        setVisibility(View.VISIBLE);
    }

    public void a() {
        setVisibility(View.GONE);
    }
}
