package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's fragment activity. The image loader names it in an overload
 * and a type check; the app's activities don't extend it.
 */
public class FragmentActivity extends Activity {
}
