package com.galdelia.core;

import android.view.View;

import com.saiba.paneru.IPaneruStrategy;

/**
 * Base of the banner adapters: the mediation creates one per network with its id, loads it, and
 * takes the view from resolve() once ready() is true.
 */
public abstract class BannerAdBase extends AdAdapter {

    public final IPaneruStrategy strategy;
    public final String id;
    public final double cpmFactor;

    public BannerAdBase(IPaneruStrategy strategy, String id, double cpmFactor) {
        this.strategy = strategy;
        this.id = id;
        this.cpmFactor = cpmFactor;
    }

    public abstract boolean ready();

    public abstract View resolve();

    public void notifyFailed(int code) {
        notifyError(code);
    }

    public void notifyFailed(int code, String message) {
        notifyError(code, message);
    }
}
