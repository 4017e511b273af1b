// A stand-in for the StartApp SDK's Ad (the SDK cannot be had here).
package com.startapp.android.publish.adsCommon;

/**
 * The ad a listener hears about.
 */
public abstract class Ad {
}
