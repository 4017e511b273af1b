/*
 * Loads one banner into a given RelativeLayout by trying ad networks in a fixed fallback chain,
 * moving on when a network's id in adUnitIds is empty or its load fails. The chain starts with the
 * Facebook ads view. It then goes to AdMob, or to DFP when the AdMob id is empty, then to Yandex
 * and finally StartApp, which has no further fallback. Each successful load clears the layout and
 * adds the loaded view, so only the latest banner stays visible. Starts, loads and failures are
 * all reported through trackBannerEvent under one App Center Analytics event name.
 */
package tz.libreward.Helper.AdsBuilder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.analytics.EventProperties;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequestError;

import java.util.HashMap;
import java.util.regex.Pattern;

public class BannerHelper {

    /**
     * Lazily created on the first getInstance call and reused afterwards.
     */
    private static BannerHelper instance;
    /**
     * Maps a network key to its id string. An empty value makes that network's loader hand over to
     * the next one in the chain. The startapp value is split on "|" into an app id and a
     * signature.
     */
    private HashMap<String, String> adUnitIds = new HashMap<>();

    public static BannerHelper getInstance() {
        if (instance == null) {
            instance = new BannerHelper();
        }
        return instance;
    }

    public BannerHelper() {
        adUnitIds.put("google", "YOUR_ADMOB_BANNER_UNIT_ID");
        adUnitIds.put("dfp", "YOUR_DFP_BANNER_UNIT_ID");
        adUnitIds.put("facebook", "YOUR_FACEBOOK_BANNER_PLACEMENT_ID");
        adUnitIds.put("yandex", "YOUR_YANDEX_BANNER_BLOCK_ID");
        adUnitIds.put("ogury", "YOUR_OGURY_ASSET_KEY|YOUR_OGURY_BANNER_AD_UNIT_ID");
        adUnitIds.put("startapp", "");
    }

    public void loadBanner(Activity activity, RelativeLayout layout) {

        // The loaders create views and change the layout, so the whole chain is started on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                trackBannerEvent("defaults", "start_load_banner");
                loadFacebookBanner(activity, layout);
            }
        });

    }

    private void loadGoogleBanner(Activity activity, RelativeLayout layout) {

        // Every key read here is put in the constructor, so get does not return null and isEmpty
        // is safe to call.
        if (adUnitIds.get("google").isEmpty()) {
            loadDfpBanner(activity, layout);
            return;
        }

        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitIds.get("google"));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                trackBannerEvent("loaded", "google_banner_loaded");
                layout.removeAllViews();
                layout.addView(adView);
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is appended to the event value, so code 3 gives
                // "google_banner_failed_code_3". The chain then moves to Yandex, not to DFP.
                trackBannerEvent("failed", "google_banner_failed_code_" + errorCode);
                loadYandexBanner(activity, layout);
            }

        });
        adView.loadAd(adRequest);
    }

    private void loadDfpBanner(Activity activity, RelativeLayout layout) {

        if (adUnitIds.get("dfp").isEmpty()) {
            loadYandexBanner(activity, layout);
            return;
        }
        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitIds.get("dfp"));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                trackBannerEvent("loaded", "dfp_banner_loaded");
                layout.removeAllViews();
                layout.addView(adView);
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                trackBannerEvent("failed", "dfp_banner_failed_code_" + errorCode);
                loadYandexBanner(activity, layout);
            }

        });

        adView.loadAd(adRequest);
    }

    private void loadFacebookBanner(Activity activity, RelativeLayout layout) {
        if (adUnitIds.get("facebook").isEmpty()) {
            loadGoogleBanner(activity, layout);
            return;
        }

        // BANNER_HEIGHT_50 fixes the banner height, while the AdMob and DFP views use
        // SMART_BANNER.
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, adUnitIds.get("facebook"), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                // After a failure here the AdMob step runs next, which may itself hand over to DFP
                // when its id is empty.
                trackBannerEvent("failed", "facebook_banner_failed_code_" + adError.getErrorCode());
                loadGoogleBanner(activity, layout);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                trackBannerEvent("loaded", "facebook_banner_loaded");
                layout.removeAllViews();
                layout.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        adView.setAdListener(adListener);
        adView.loadAd();

    }


    private void loadYandexBanner(Activity activity, RelativeLayout layout) {
        if (adUnitIds.get("yandex").isEmpty()) {
            loadStartAppBanner(activity, layout);
            return;
        }

        final com.yandex.mobile.ads.AdView adView = new com.yandex.mobile.ads.AdView(activity);
        adView.setBlockId(adUnitIds.get("yandex"));
        adView.setAdSize(com.yandex.mobile.ads.AdSize.BANNER_320x50);

        final AdEventListener eventListener = new AdEventListener.SimpleAdEventListener() {
            @Override
            public void onAdLoaded() {
                trackBannerEvent("loaded", "yandex_banner_loaded");
                layout.removeAllViews();
                layout.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                // The error object is concatenated through its toString, not through a numeric
                // code.
                trackBannerEvent("failed", "yandex_banner_failed_code_" + adRequestError);
                loadStartAppBanner(activity, layout);
            }
        };
        adView.setAdEventListener(eventListener);
        com.yandex.mobile.ads.AdRequest adRequest = com.yandex.mobile.ads.AdRequest.builder().build();
        adView.loadAd(adRequest);
    }

    private void loadStartAppBanner(Activity activity, RelativeLayout layout) {

        String appId;
        String startAppSignature;
        try {
            // Pattern.quote is needed because a bare "|" is regex alternation and would split
            // between every character. For example, "abc|xyz" gives ["abc", "xyz"]. An empty entry
            // gives [""], so strings[1] throws and the method returns without loading or logging
            // anything.
            String[] strings = adUnitIds.get("startapp").split(Pattern.quote("|"));
            appId = strings[0];
            startAppSignature = strings[1];
        } catch (Exception ex) {
            return;
        }

        StartAppSDK.init(activity, appId, startAppSignature, false);
        StartAppAd.disableSplash();

        final Banner banner = new Banner(activity);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                trackBannerEvent("loaded", "startapp_banner_loaded");
                layout.removeAllViews();
                // The view passed to the callback is added, not the banner field created above.
                layout.addView(view);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                // This is the end of the chain: the layout keeps whatever it showed before.
                trackBannerEvent("failed", "google_banner_failed");
            }

            @Override
            public void onClick(View view) {
            }


            @Override
            public void onImpression(View view) {
            }

        });

    }

    /**
     * Every call sends the same event name. The key gives the stage ("defaults", "loaded" or
     * "failed") and the value names the network and the outcome.
     */
    private void trackBannerEvent(String key, String value) {
        EventProperties eventProperties = new EventProperties();
        eventProperties.set(key, value);
        Analytics.trackEvent("log_banner_in_app", eventProperties);
    }

}
