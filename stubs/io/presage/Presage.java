// A stand-in for the Ogury (Presage) SDK's Presage (the SDK cannot be had here): no network.
package io.presage;

import android.content.Context;

public final class Presage {

    private static final Presage INSTANCE = new Presage();

    private String apiKey = "";

    private Presage() {
    }

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void start(String apiKey, Context context) {
        this.apiKey = apiKey == null ? "" : apiKey;
    }

    /** For the interstitial stand-in: ads fill only after a start with a non-empty key. */
    public boolean hasApiKey() {
        return !apiKey.isEmpty();
    }
}
