// A stand-in for Yandex Mobile Ads' AdEventListener (the SDK cannot be had here).
package com.yandex.mobile.ads;

import android.support.annotation.NonNull;

public interface AdEventListener {

    void onAdClosed();

    void onAdFailedToLoad(@NonNull AdRequestError error);

    void onAdLeftApplication();

    void onAdLoaded();

    void onAdOpened();

    /**
     * Override the events wanted; the others do nothing.
     */
    abstract class SimpleAdEventListener implements AdEventListener {

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdFailedToLoad(@NonNull AdRequestError error) {
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpened() {
        }
    }
}
