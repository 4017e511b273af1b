/*
 * Banner provider created per strategy with an id of the form appId|adId and a CPM factor that
 * goes to the base class. load() initializes the StartApp SDK on the handler and builds a Banner,
 * but stores it in the banner field only when onReceiveAd fires, so ready() and resolve() see a
 * view only after a successful receive. A 30-second timeout detaches the listener and reports a
 * timeout, and destroy() hides and drops the stored banner on the handler.
 */
package com.galdelia.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.saiba.paneru.IPaneruStrategy;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.regex.Pattern;

public final class StartAppBannerAd extends BannerAdBase {

    /**
     * Assigned only from onReceiveAd and cleared by destroy(); a non-null value is what ready()
     * reports.
     */
    public Banner banner;

    public StartAppBannerAd(IPaneruStrategy strategy, String id, double cpmFactor) {
        super(strategy, id, cpmFactor);
    }

    @Override
    public String getName() {
        return "paneru_startapp";
    }

    @Override
    public void destroy() {
        // The finally block clears the field even when detaching or hiding throws.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (banner != null) {
                        banner.setBannerListener(null);
                        banner.hideBanner();
                    }
                }
                catch (Exception e) {
                    // do nothing
                }
                finally {
                    banner = null;
                }
            }
        });
    }

    // The id has the form "appId|adId".
    public String getAppId() {
        try {
            // "app|ad" gives "app"; an id without | returns the whole id here, while a null id
            // throws and yields an empty string.
            return id.split(Pattern.quote("|"))[0];
        }
        catch (Exception e) {
            return "";
        }
    }

    public String getAdId() {
        try {
            // An id without | has no index 1, so the catch returns an empty string and load()
            // fails.
            return id.split(Pattern.quote("|"))[1];
        }
        catch (Exception e) {
            return "";
        }
    }

    @Override
    public void load(final Activity activity) {
        if (getAppId().isEmpty() || getAdId().isEmpty()) {
            notifyFailed();
            return;
        }

        // Unlike the interstitial providers, the ready check and notifyRequested() run on the
        // caller's thread before anything is posted.
        if (ready()) {
            notifyLoaded();
            return;
        }

        notifyRequested();

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                final Context context = activity.getApplicationContext();

                StartAppSDK.init(context, getAppId(), getAdId(), false);
                StartAppAd.disableSplash();

                // Held in a local variable that the listener and the timeout capture, so the field
                // stays null until an ad is received.
                final Banner banner = new Banner(context);
                banner.setBannerListener(new BannerListener() {
                    @Override
                    public void onClick(View view) {
                    }

                    @Override
                    public void onFailedToReceiveAd(View view) {
                        // Failure is reported with code 0 and the banner is never stored, so
                        // ready() stays false.
                        notifyFailed(0);
                    }

                    @Override
                    public void onImpression(View view) {
                    }

                    @Override
                    public void onReceiveAd(View view) {
                        StartAppBannerAd.this.banner = banner;
                        notifyLoaded();
                    }
                });

                // The listener is removed first so a receive arriving after the timeout no longer
                // calls back into this object.
                timeoutTask = new CancellableTask() {
                    @Override
                    public void execute() {
                        try {
                            banner.setBannerListener(null);
                        }
                        catch (Exception e) {
                            // do nothing
                        }
                        StartAppBannerAd.this.handleTimeout();
                    }
                };

                getHandler().postDelayed(timeoutTask, 30000L);
            }
        });
    }

    @Override
    public boolean ready() {
        return banner != null;
    }

    @Override
    public View resolve() {
        return banner;
    }
}
