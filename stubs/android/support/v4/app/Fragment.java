package android.support.v4.app;

/** Stand-in for the support library's fragment, which the image loader names in an overload. */
public class Fragment {
}
