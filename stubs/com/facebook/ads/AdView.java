// A stand-in for Facebook Audience Network's banner AdView (the SDK cannot be had here): no network.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plain coloured view. loadAd reports, by a post to the main looper, a load for a non-empty
 * placement id and an error (code 1001) otherwise.
 */
public class AdView extends View implements Ad {

    /** Test hooks: make every load fail, or never answer. */
    public static boolean fail;
    public static boolean silent;

    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (adSize.height * density)));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (silent) {
            return;
        }
        final boolean filled = !fail && placementId != null && !placementId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (filled) {
                setBackgroundColor(Color.rgb(66, 103, 178));
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError(1001));
            }
        });
    }
}
