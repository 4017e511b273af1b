// A stand-in for Google Mobile Ads' AdListener (the SDK cannot be had here).
package com.google.android.gms.ads;

/**
 * Override the events wanted; the others do nothing.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
