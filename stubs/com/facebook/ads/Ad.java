// A stand-in for Facebook Audience Network's Ad (the SDK cannot be had here).
package com.facebook.ads;

/**
 * The ad a listener hears about.
 */
public interface Ad {
}
