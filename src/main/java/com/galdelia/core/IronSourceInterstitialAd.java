/*
 * Singleton interstitial provider backed by the IronSource SDK, using the whole strategy id as the
 * app key. load() runs its guards on the caller's thread, then on the base handler initializes the
 * SDK, registers the shared listener, requests an interstitial and arms a 30-second timeout task.
 * SDK callbacks are forwarded to the base class's notify methods; load failure, show failure and
 * close also call destroy(), which does nothing in this class. Readiness is read from the SDK, not
 * from a field.
 */
package com.galdelia.core;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSourceInterstitialAd extends AdProvider {

    public static IronSourceInterstitialAd instance;

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static IronSourceInterstitialAd getInstance() {
        if (instance == null) {
            instance = new IronSourceInterstitialAd();
        }
        return instance;
    }

    @Override
    public String getName() {
        return "miseru_ironsrc";
    }

    @SuppressWarnings("FieldCanBeLocal")
    public final InterstitialListener listener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            IronSourceInterstitialAd.this.notifyLoaded();
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            IronSourceInterstitialAd.this.notifyError(error.getErrorCode(), error.getErrorMessage());
            IronSourceInterstitialAd.this.destroy();
        }

        @Override
        public void onInterstitialAdOpened() {
            IronSourceInterstitialAd.this.notifyShown();
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            IronSourceInterstitialAd.this.notifyError(error.getErrorCode(), error.getErrorMessage());
            IronSourceInterstitialAd.this.destroy();
        }

        @Override
        public void onInterstitialAdClosed() {
            IronSourceInterstitialAd.this.notifyClosed();
            IronSourceInterstitialAd.this.destroy();
        }

        @Override
        public void onInterstitialAdClicked() {
            // ignore
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            // ignore
        }
    };

    @Override
    public void load(final Activity activity) {
        // Each guard reports failure synchronously and returns before anything is posted to the
        // handler.
        if (loading()) {
            notifyFailed();
            return;
        }

        if (!isConfigured()) {
            notifyFailed();
            return;
        }

        // getAppId() turns any exception while reading the strategy id, for example a null
        // strategy, into an empty string, so that case also fails here.
        if (getAppId().isEmpty()) {
            notifyFailed();
            return;
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the handler thread, because an ad may have become ready between
                // the post and this run.
                if (ready(activity)) {
                    notifyAlreadyLoaded();
                    return;
                }

                notifyRequested();

                com.galdelia.core.AdSdks.IronSourceSdk.initialize(activity, getAppId());

                IronSource.setInterstitialListener(listener);
                IronSource.loadInterstitial();

                // Stored in the inherited timeoutTask field, where it can be cancelled before it
                // fires; if it still runs after 30000 ms, handleTimeout() is called.
                timeoutTask = new CancellableTask() {
                    @Override
                    public void execute() {
                        IronSourceInterstitialAd.this.handleTimeout();
                    }
                };

                getHandler().postDelayed(timeoutTask, 30000L);
            }
        });
    }

    @Override
    public boolean isLoaded(Activity activity) {
        // The SDK is asked directly, and the activity argument is not used.
        return IronSource.isInterstitialReady();
    }

    public String getAppId() {
        try {
            return strategy.getId();
        }
        catch (Exception e) {
            return "";
        }
    }

    @Override
    public void show(Activity activity) {
        // notifyShowing() is sent before the SDK is asked to show, so the state changes before any
        // display callback.
        if (ready(activity)) {
            notifyShowing();
            IronSource.showInterstitial();
        }
    }

    @Override
    public void destroy() {
    }
}
