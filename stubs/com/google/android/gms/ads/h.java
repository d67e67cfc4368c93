package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's interstitial. There is no ad network here: a request loads an ad
 * at once, and showing it reports opened and closed to the listener.
 */
public class h {
    private String adUnitId;
    private a_2 listener;
    private boolean loaded;

    public h(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(c_2 request) {
        loaded = true;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows a loaded ad. */
    public void b() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.b();
                listener.c();
            }
        }
    }
}
