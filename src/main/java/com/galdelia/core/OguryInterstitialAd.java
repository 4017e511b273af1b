/*
 * Singleton interstitial provider backed by the Presage SDK, whose strategy id packs an app id and
 * a placement id. load() rejects ids missing either part, then on the handler starts the SDK with
 * the app id, builds a PresageInterstitial for the placement, attaches the shared callback, loads
 * it and arms a 30-second timeout. The ad field holds the current interstitial: isLoaded() and
 * show() read it, and destroy() clears it on the handler after a close or an error. Callback
 * events are mapped onto the base class's notify methods.
 */
package com.galdelia.core;

import android.app.Activity;
import android.content.Context;

import io.presage.Presage;
import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import java.util.regex.Pattern;

public final class OguryInterstitialAd extends AdProvider {

    public static OguryInterstitialAd instance;

    public static OguryInterstitialAd getInstance() {
        if (instance == null) {
            instance = new OguryInterstitialAd();
        }
        return instance;
    }

    @Override
    public String getName() {
        return "miseru_ogury";
    }

    @SuppressWarnings("FieldCanBeLocal")
    public final PresageInterstitialCallback callback = new PresageInterstitialCallback() {

        @Override
        public void onAdAvailable() {
            // ignore
        }

        @Override
        public void onAdClosed() {
            OguryInterstitialAd.this.notifyClosed();
            OguryInterstitialAd.this.destroy();
        }

        @Override
        public void onAdDisplayed() {
            OguryInterstitialAd.this.notifyShown();
        }

        @Override
        public void onAdError(int errorCode) {
            OguryInterstitialAd.this.notifyError(errorCode);
            OguryInterstitialAd.this.destroy();
        }

        @Override
        public void onAdLoaded() {
            OguryInterstitialAd.this.notifyLoaded();
        }

        @Override
        public void onAdNotAvailable() {
            // Reports error code 0 but leaves ad in place, whereas onAdError also calls destroy().
            OguryInterstitialAd.this.notifyError(0);
        }

        @Override
        public void onAdNotLoaded() {
            // ignore
        }
    };

    /**
     * Null until a load reaches the handler, and reset to null by destroy().
     */
    public PresageInterstitial ad;

    @Override
    public void destroy() {
        // Clearing is posted so it runs on the same handler thread that assigns ad in load().
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ad != null) {
                        ad = null;
                    }
                }
                catch (Exception e) {
                    // do nothing
                }
            }
        });
    }

    // The strategy id has the form "appId|placementId".
    private String getAppId() {
        try {
            // For "abc|p1" this gives "abc"; Pattern.quote is needed because a bare | is regex
            // alternation that matches the empty string and would split between every character.
            return strategy.getId().split(Pattern.quote("|"))[0];
        }
        catch (Exception e) {
            return "";
        }
    }

    private String getPlacementId() {
        try {
            // For an id with no |, such as "abc", the split array has one element, so index 1
            // throws and the catch returns an empty string, which load() treats as not configured.
            return strategy.getId().split(Pattern.quote("|"))[1];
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

        // Both parts must be present; "abc|" splits to just ["abc"] because trailing empty strings
        // are dropped, so the placement is empty and the load fails.
        if (getAppId().isEmpty() || getPlacementId().isEmpty()) {
            notifyFailed();
            return;
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (ready(activity)) {
                    notifyAlreadyLoaded();
                    return;
                }

                notifyRequested();

                // The application context, not the activity, is passed to the SDK and to the
                // interstitial.
                final Context context = activity.getApplicationContext();

                // start() is called on every load that gets this far, before the interstitial is
                // built.
                Presage.getInstance().start(getAppId(), context);
                // Each load replaces any previous interstitial object held in ad.
                ad = new PresageInterstitial(context, new AdConfig(getPlacementId()));
                ad.setInterstitialCallback(callback);
                ad.load();

                timeoutTask = new CancellableTask() {
                    @Override
                    public void execute() {
                        OguryInterstitialAd.this.handleTimeout();
                    }
                };

                getHandler().postDelayed(timeoutTask, 30000L);
            }
        });
    }

    @Override
    public boolean isLoaded(Activity activity) {
        // Null-checked because ad is unset before the first load and after destroy().
        return ad != null && ad.isLoaded();
    }

    @Override
    public void show(Activity activity) {
        if (ready(activity)) {
            notifyShowing();
            ad.show();
        }
    }
}
