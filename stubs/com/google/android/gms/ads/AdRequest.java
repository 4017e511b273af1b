// A stand-in for Google Mobile Ads' AdRequest (the SDK cannot be had here).
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
