package com.google.android.gms.ads;

/** Stand-in for the ad listener base; each callback does nothing unless overridden. */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
