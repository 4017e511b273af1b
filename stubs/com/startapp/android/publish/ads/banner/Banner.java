// A stand-in for the StartApp SDK's Banner (the SDK cannot be had here): no network.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.startapp.android.publish.adsCommon.StartAppSDK;

/**
 * A plain coloured view that loads itself once created: a post to the main looper reports to the
 * listener set by then a received ad if StartAppSDK.init had a non-empty app id, else a failure.
 */
public class Banner extends View {

    /** Test hooks: make every load fail, or never answer. */
    public static boolean fail;
    public static boolean silent;

    private BannerListener listener;

    public Banner(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * context.getResources().getDisplayMetrics().density)));
        if (silent) {
            return;
        }
        final boolean filled = !fail && StartAppSDK.hasAppId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (filled) {
                setBackgroundColor(Color.rgb(0, 170, 255));
                listener.onReceiveAd(this);
            } else {
                listener.onFailedToReceiveAd(this);
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}
