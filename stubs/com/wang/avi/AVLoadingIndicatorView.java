package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/** Stand-in for the loading indicator: a platform ProgressBar that show() shows and hide() hides. */
public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
