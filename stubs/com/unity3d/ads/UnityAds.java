// A stand-in for the Unity Ads SDK (the SDK cannot be had here): a minimal one, no network.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Every placement fills, by a post to the main looper, after initialize with a non-empty game id;
 * show reports start, then finish, and uses the fill up until the next initialize.
 */
public final class UnityAds {

    /** Test hook: placements never fill. */
    public static boolean fail;

    private static Listener listener;
    private static boolean filled;

    public interface Listener {

        void onStart(String placement);

        void onFinish(String placement);

        void onError(String placement);
    }

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, Listener listener) {
        UnityAds.listener = listener;
        if (fail || gameId == null || gameId.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> filled = true);
    }

    public static boolean isReady(String placement) {
        return filled;
    }

    public static void show(Activity activity, final String placement) {
        final boolean shown = filled;
        filled = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (!shown) {
                listener.onError(placement);
                return;
            }
            listener.onStart(placement);
            listener.onFinish(placement);
        });
    }
}
