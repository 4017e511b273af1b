/*
 * Singleton provider for the Unity Ads placement named "video", driven through AdSdks.UnityAdsSdk.
 * After the same guards as the other interstitials, load() posts a UnityVideoLoader to the
 * handler. That loader initializes the SDK, registers this class's listener and, if the placement
 * is not yet ready, schedules a UnityVideoRetryTask. Readiness is read from the SDK by placement
 * name.
 */
package com.galdelia.core;

import android.app.Activity;

public final class UnityVideoAd extends AdProvider {

    public static final String VIDEO_PLACEMENT = "video";

    public static UnityVideoAd instance;

    public static UnityVideoAd getInstance() {
        if (instance == null) {
            instance = new UnityVideoAd();
        }
        return instance;
    }

    @Override
    public String getName() {
        return "miseru_unity";
    }

    /**
     * Public so UnityVideoLoader can register it for VIDEO_PLACEMENT; playback errors are dropped
     * without any notification.
     */
    public final AdSdks.UnityAdsSdk.Listener listener = new AdSdks.UnityAdsSdk.Listener() {
        @Override
        public void onStart() {
            UnityVideoAd.this.notifyShown();
        }

        @Override
        public void onFinish() {
            UnityVideoAd.this.notifyClosed();
            UnityVideoAd.this.destroy();
        }

        @Override
        public void onError() {
            // ignore
        }
    };

    @Override
    public void destroy() {
    }

    public String getAppId() {
        try {
            // The whole strategy id is the app id, and any exception, such as a null strategy,
            // becomes an empty string.
            return strategy.getId();
        }
        catch (Exception e) {
            return "";
        }
    }

    @Override
    public void load(final Activity activity) {
        if (loading()) {
            notifyFailed();
            return;
        }

        if (!isConfigured()) {
            notifyFailed();
            return;
        }

        if (getAppId().isEmpty()) {
            notifyFailed();
            return;
        }

        // The handler-side steps are in UnityVideoLoader rather than in an anonymous runnable.
        getHandler().post(new UnityVideoLoader(this, activity));
    }

    @Override
    public boolean isLoaded(Activity activity) {
        return AdSdks.UnityAdsSdk.isReady(VIDEO_PLACEMENT);
    }

    @Override
    public void show(Activity activity) {
        if (ready(activity)) {
            notifyShowing();
            AdSdks.UnityAdsSdk.show(activity, VIDEO_PLACEMENT);
        }
    }
}
