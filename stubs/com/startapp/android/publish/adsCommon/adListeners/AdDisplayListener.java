// A stand-in for the StartApp SDK's AdDisplayListener (the SDK cannot be had here).
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdDisplayListener {

    void adDisplayed(Ad ad);

    void adClicked(Ad ad);

    void adNotDisplayed(Ad ad);

    void adHidden(Ad ad);
}
