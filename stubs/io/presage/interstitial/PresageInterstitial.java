// A stand-in for the Ogury (Presage) SDK's PresageInterstitial (the SDK cannot be had here): no network.
package io.presage.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.presage.Presage;
import io.presage.common.AdConfig;

/**
 * load fills, by a post to the main looper, once Presage was started with a non-empty key and the
 * ad unit id is non-empty (else: not available); show then reports displayed and closed.
 */
public class PresageInterstitial {

    /** Test hooks: make every load fail, or never answer. */
    public static boolean fail;
    public static boolean silent;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdConfig config;
    private PresageInterstitialCallback callback;
    private boolean loaded;

    public PresageInterstitial(Context context, AdConfig config) {
        this.config = config;
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    public void load() {
        if (silent) {
            return;
        }
        final boolean filled = !fail && Presage.getInstance().hasApiKey()
                && config.getAdUnitId() != null && !config.getAdUnitId().isEmpty();
        handler.post(() -> {
            loaded = filled;
            if (filled) {
                callback.onAdAvailable();
                callback.onAdLoaded();
            } else {
                callback.onAdNotAvailable();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        final boolean shown = loaded;
        loaded = false;
        handler.post(() -> {
            if (!shown) {
                callback.onAdError(3);
                return;
            }
            callback.onAdDisplayed();
            callback.onAdClosed();
        });
    }
}
