// A stand-in for the IronSource SDK's IronSource (the SDK cannot be had here): no network.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * One interstitial at a time. A load fills, by a post to
 * the main looper, once init had a non-empty app key; showing reports shown, then closed.
 */
public final class IronSource {

    /** Test hooks: make every load fail, or never answer. */
    public static boolean fail;
    public static boolean silent;

    private static String appKey = "";
    private static InterstitialListener listener;
    private static boolean ready;

    private IronSource() {
    }

    public static void init(Activity activity, String appKey) {
        IronSource.appKey = appKey == null ? "" : appKey;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        IronSource.listener = listener;
    }

    public static void loadInterstitial() {
        if (silent) {
            return;
        }
        final boolean filled = !fail && !appKey.isEmpty();
        post(() -> {
            ready = filled;
            if (filled) {
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdLoadFailed(new IronSourceError(509, "no fill"));
            }
        });
    }

    public static void showInterstitial() {
        final boolean shown = ready;
        ready = false;
        post(() -> {
            if (!shown) {
                listener.onInterstitialAdShowFailed(new IronSourceError(520, "no ad to show"));
                return;
            }
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdClosed();
        });
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                event.run();
            }
        });
    }
}
