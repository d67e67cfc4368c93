package android.support.v7.app;

/** Stand-in for the support action bar, over the platform's. */
public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void a(boolean showUp) {
        bar.setDisplayHomeAsUpEnabled(showUp);
    }

    public void c(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void a(CharSequence title) {
        bar.setTitle(title);
    }
}
