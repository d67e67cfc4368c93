package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Stand-in for the support ContextCompat. */
public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
