// A stand-in for Yandex Mobile Ads' banner AdView (the SDK cannot be had here): no network.
package com.yandex.mobile.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plain coloured view. loadAd reports, by a post to the main looper, a load for a non-empty
 * block id and a failure (code 3, no fill) otherwise, to the listener set at that time.
 */
public class AdView extends View {

    /** Test hooks: make every load fail, or never answer. */
    public static boolean fail;
    public static boolean silent;

    private String blockId;
    private AdEventListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (adSize.height * density)));
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (silent) {
            return;
        }
        final boolean filled = !fail && blockId != null && !blockId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (filled) {
                setBackgroundColor(Color.rgb(255, 204, 0));
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(new AdRequestError(3, "no fill"));
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
