// A stand-in for the IronSource SDK's InterstitialListener (the SDK cannot be had here).
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/**
 * Short names as the adapter calls them.
 */
public interface InterstitialListener {

    /** Loaded. */
    void c();

    /** The load failed. */
    void c(IronSourceError error);

    /** Shown. */
    void d();

    /** The show failed. */
    void d(IronSourceError error);

    /** Closed. */
    void e();

    /** Clicked; this stand-in never reports it. */
    void f();

    /** Show succeeded; this stand-in reports d() alone. */
    void g();
}
