// A stand-in for Yandex Mobile Ads' AdSize (the SDK cannot be had here).
package com.yandex.mobile.ads;

public class AdSize {

    public static final AdSize BANNER_320x50 = new AdSize(50);

    /** In dp. */
    public final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
