// A stand-in for Facebook Audience Network's AdSize (the SDK cannot be had here).
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    /** In dp. */
    public final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
