// A stand-in for the StartApp SDK's StartAppSDK (the SDK cannot be had here): no network.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {

    private static String appId = "";

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, String adId, boolean returnAds) {
        StartAppSDK.appId = appId == null ? "" : appId;
    }

    /** For the other StartApp stand-ins: ads fill only after an init with a non-empty app id. */
    public static boolean hasAppId() {
        return !appId.isEmpty();
    }
}
