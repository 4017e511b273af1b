// A stand-in for Google Mobile Ads' AdSize (the SDK cannot be had here).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(50);

    /** In dp. */
    public final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
