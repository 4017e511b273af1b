// A stand-in for the IronSource SDK's InterstitialListener (the SDK cannot be had here).
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener {

    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(IronSourceError error);

    void onInterstitialAdOpened();

    void onInterstitialAdShowFailed(IronSourceError error);

    void onInterstitialAdClosed();

    /** This stand-in never reports it. */
    void onInterstitialAdClicked();

    /** This stand-in reports onInterstitialAdOpened alone. */
    void onInterstitialAdShowSucceeded();
}
