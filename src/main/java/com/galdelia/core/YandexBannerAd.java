/*
 * Banner provider backed by the Yandex SDK, created per strategy with a block id and a CPM factor
 * that goes to the base class. load() builds a 320x50 AdView on the handler, attaches a listener,
 * starts the request and arms a 30-second timeout. The view is stored in the banner field only
 * from onAdLoaded, so ready() and resolve() see it only after a successful load. destroy()
 * destroys and drops the stored view on the handler.
 */
package com.galdelia.core;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.saiba.paneru.IPaneruStrategy;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;

public final class YandexBannerAd extends BannerAdBase {

    /**
     * Assigned only from onAdLoaded and cleared by destroy(); a non-null value is what ready()
     * reports.
     */
    public AdView banner;

    public YandexBannerAd(IPaneruStrategy strategy, String id, double cpmFactor) {
        super(strategy, id, cpmFactor);
    }

    @Override
    public String getName() {
        return "paneru_yandex";
    }

    @Override
    public void destroy() {
        // Posted so the view is destroyed on the handler thread that created it.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (banner != null) {
                        banner.destroy();
                    }
                }
                catch (Exception e) {
                    // do nothing
                }
                finally {
                    // Cleared in finally so the field is null even if destroy() throws.
                    banner = null;
                }
            }
        });
    }

    public String getAdUnitId() {
        // A null id becomes an empty string, so load() reports failure instead of throwing.
        return id == null ? "" : id;
    }

    @Override
    public void load(final Activity activity) {
        if (getAdUnitId().isEmpty()) {
            notifyFailed();
            return;
        }

        // The ready check and notifyRequested() run on the caller's thread before anything is
        // posted.
        if (ready()) {
            notifyLoaded();
            return;
        }

        notifyRequested();

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                final Context context = activity.getApplicationContext();

                // Kept local and captured by the listener and the timeout, so the field stays null
                // until a load succeeds.
                final AdView banner = new AdView(context);
                banner.setBlockId(getAdUnitId());
                banner.setAdSize(AdSize.BANNER_320x50);

                banner.setAdEventListener(new AdEventListener() {
                    @Override
                    public void onAdClosed() {
                        // ignore
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull AdRequestError error) {
                        // Both the SDK error code and its description are passed on; the view is
                        // never stored.
                        YandexBannerAd.this.notifyFailed(error.getCode(), error.getDescription());
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // ignore
                    }

                    @Override
                    public void onAdLoaded() {
                        YandexBannerAd.this.banner = banner;
                        YandexBannerAd.this.notifyLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        // ignore
                    }
                });

                // The listener is attached before loadAd(), so every load event reaches it.
                banner.loadAd(AdRequest.builder().build());

                timeoutTask = new CancellableTask() {
                    @Override
                    public void execute() {
                        try {
                            // The listener is removed first so a load finishing after the timeout
                            // no longer calls back into this object.
                            banner.setAdEventListener(null);
                        }
                        catch (Exception e) {
                            // do nothing
                        }
                        YandexBannerAd.this.handleTimeout();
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
