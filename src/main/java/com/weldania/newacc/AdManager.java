/*
 * Keeps one interstitial ad in a static field and decides when to show it. loadInterstitial builds
 * and loads a new ad. Each time that ad is closed, its listener shows a toast and starts loading
 * the next one. showInterstitial and isAdLoaded only act after loadInterstitial has run and a load
 * has finished. shouldShowAd counts calls in AppState and decides when an ad is due. An instance,
 * built with a context, serves as a listener whose callbacks only show toasts.
 */
package com.weldania.newacc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.threestar.blurcamera.R;

public class AdManager extends AdListener {
    private Context context;
    /**
     * Shared by all the static methods; it is null until loadInterstitial runs, and each later
     * call replaces it with a new ad.
     */
    static InterstitialAd interstitialAd;

    /** The callbacks of an instance show their toasts through this context. */
    public AdManager(Context context) {
        this.context = context;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static boolean isAdLoaded(Context context) {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public static void showInterstitial(Context context) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public static void loadInterstitial(final Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_intersitials));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // This anonymous listener, not an AdManager instance, receives the close event, so the
        // reload on close happens here.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Toast.makeText(context, "closed by new logic", Toast.LENGTH_SHORT).show();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public static boolean shouldShowAd(Context context) {
        boolean showAd = false;
        AppState.counter++;
        // With minCount 7 and maxCount 8, at counter 7 a fresh draw of 7 or 8 decides, and at
        // counter 8 the first test always holds. So an ad is due on the 7th or 8th call after each
        // reset. A new random number is drawn on every call.
        if (AppState.counter == AppState.maxCount || AppState.counter == AppState.randomBetween(AppState.minCount, AppState.maxCount)) {
            showAd = true;
            AppState.counter = 0;
        }
        return showAd;
    }

    @Override
    public void onAdLoaded() {
        Toast.makeText(context, "onAdLoaded()", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        String message = "";
        // Codes outside 0 to 3 leave message empty, so the toast reads onAdFailedToLoad().
        switch (errorCode) {
            case 0:
                message = "Internal error";
                break;
            case 1:
                message = "Invalid request";
                break;
            case 2:
                message = "Network Error";
                break;
            case 3:
                message = "No fill";
                break;
        }
        Toast.makeText(context, String.format("onAdFailedToLoad(%s)", message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdOpened() {
        Toast.makeText(context, "onAdOpened()", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdClosed() {
        Toast.makeText(context, "onAdClosed() by old logic", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdLeftApplication() {
        Toast.makeText(context, "onAdLeftApplication()", Toast.LENGTH_SHORT).show();
    }
}
