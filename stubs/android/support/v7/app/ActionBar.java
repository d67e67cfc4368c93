package android.support.v7.app;

/** Stand-in for the support action bar, over the platform's. */
public class ActionBar {
    /**
     * The platform bar is wrapped even when it is null, so calls then throw; the support getter
     * returns null instead.
     */
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showUp) {
        bar.setDisplayHomeAsUpEnabled(showUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }
}
