package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's interstitial. There is no ad network here: a request loads an ad
 * at once, and showing it reports opened and closed to the listener.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Loads at once and never calls onAdLoaded, which the real ad calls.
        loaded = true;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad. */
    public void show() {
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        }
    }
}
