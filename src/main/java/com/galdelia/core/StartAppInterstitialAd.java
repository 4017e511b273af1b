/*
 * Singleton full-page interstitial provider backed by the StartApp SDK, whose strategy id packs an
 * app id and a placement id. load() checks both parts, then on the handler initializes the SDK,
 * creates a StartAppAd, loads it in FULLPAGE mode with adEventListener and arms a 30-second
 * timeout. show() passes displayListener, so load events and display events go to two different
 * listeners. Load failure, display failure and hiding each call destroy(), which closes and clears
 * ad on the handler.
 */
package com.galdelia.core;

import android.app.Activity;
import android.content.Context;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.regex.Pattern;

public final class StartAppInterstitialAd extends AdProvider {

    public static StartAppInterstitialAd instance;

    public static StartAppInterstitialAd getInstance() {
        if (instance == null) {
            instance = new StartAppInterstitialAd();
        }
        return instance;
    }

    @Override
    public String getName() {
        return "miseru_startapp";
    }

    @SuppressWarnings("FieldCanBeLocal")
    public final AdEventListener adEventListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            notifyLoaded();
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // Load failure reports code 0.
            notifyError(0);
            destroy();
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    public final AdDisplayListener displayListener = new AdDisplayListener() {
        @Override
        public void adDisplayed(Ad ad) {
            notifyShown();
        }

        @Override
        public void adClicked(Ad ad) {
            // ignore
        }

        @Override
        public void adNotDisplayed(Ad ad) {
            // Display failure reports code 1, which keeps it apart from the 0 used when loading
            // fails.
            StartAppInterstitialAd.this.notifyError(1);
            destroy();
        }

        @Override
        public void adHidden(Ad ad) {
            notifyClosed();
            destroy();
        }
    };

    public StartAppAd ad;

    @Override
    public void destroy() {
        // Posted so ad is only touched on the handler thread that assigns it in load().
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ad != null) {
                        ad.setVideoListener(null);
                        ad.close();
                        ad = null;
                    }
                }
                catch (Exception e) {
                    // do nothing
                }
                finally {
                    // Repeated in finally so ad ends up null even if setVideoListener() or close()
                    // throws.
                    ad = null;
                }
            }
        });
    }

    // The strategy id has the form "appId|placementId".
    private String getAppId() {
        try {
            // For "app|pl" this gives "app"; the quoted pattern makes | split literally rather
            // than as regex alternation.
            return strategy.getId().split(Pattern.quote("|"))[0];
        }
        catch (Exception e) {
            return "";
        }
    }

    private String getPlacementId() {
        try {
            // An id with no | has no second element, so the exception path returns an empty
            // string.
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

        // A missing app id or placement id fails the load before anything is posted.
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

                final Context context = activity.getApplicationContext();

                // Initialization uses both halves of the strategy id and runs on every load that
                // reaches this point.
                StartAppSDK.init(context, getAppId(), getPlacementId(),false);
                StartAppAd.disableSplash();

                // Each load that passes the ready check replaces any previous StartAppAd held in
                // ad.
                ad = new StartAppAd(context);
                ad.loadAd(StartAppAd.AdMode.FULLPAGE, adEventListener);

                timeoutTask = new CancellableTask() {
                    @Override
                    public void execute() {
                        StartAppInterstitialAd.this.handleTimeout();
                    }
                };

                getHandler().postDelayed(timeoutTask, 30000L);
            }
        });
    }

    @Override
    public boolean isLoaded(Activity activity) {
        // Null-checked because ad is unset before the first load and after destroy().
        return ad != null && ad.isReady();
    }

    @Override
    public void show(Activity activity) {
        if (ready(activity)) {
            notifyShowing();
            ad.showAd(displayListener);
        }
    }
}
