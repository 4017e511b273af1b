// A stand-in for the StartApp SDK's StartAppAd interstitial (the SDK cannot be had here): no network.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * loadAd fills, by a post to the main looper, once StartAppSDK.init had a non-empty app id;
 * showAd then reports displayed and hidden. Nothing is really shown.
 */
public class StartAppAd extends Ad {

    /** Test hooks: make every load fail, or never answer. */
    public static boolean fail;
    public static boolean silent;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private VideoListener videoListener;

    public enum AdMode {
        FULLPAGE
    }

    public interface VideoListener {

        void onVideoCompleted();
    }

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        // This stand-in never shows a splash ad.
    }

    public void loadAd(AdMode mode, final AdEventListener listener) {
        if (silent) {
            return;
        }
        final boolean filled = !fail && StartAppSDK.hasAppId();
        handler.post(() -> {
            ready = filled;
            if (filled) {
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd(final AdDisplayListener listener) {
        final boolean shown = ready;
        ready = false;
        handler.post(() -> {
            if (!shown) {
                listener.adNotDisplayed(this);
                return;
            }
            listener.adDisplayed(this);
            if (videoListener != null) {
                videoListener.onVideoCompleted();
            }
            listener.adHidden(this);
        });
        return shown;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void close() {
        ready = false;
    }
}
