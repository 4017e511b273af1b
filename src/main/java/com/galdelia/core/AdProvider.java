package com.galdelia.core;

import android.app.Activity;

import com.saiba.obarei.IObareiController;
import com.saiba.obarei.IObareiStrategy;

/**
 * Base of the interstitial and video adapters. The mediation hands each one its strategy (whose
 * id the adapter reads), loads it, shows it when ready and hears back through the callbacks.
 */
public abstract class AdProvider extends AdAdapter implements IObareiController {

    protected IObareiStrategy strategy;

    private Runnable closedCallback;
    private Runnable failedCallback;
    private Runnable rewardedCallback;

    public void setStrategy(IObareiStrategy strategy) {
        this.strategy = strategy;
    }

    public boolean isConfigured() {
        return strategy != null;
    }

    public abstract boolean isLoaded(Activity activity);

    /** Whether a loaded ad waits to be shown; a throwing SDK counts as not ready. */
    public boolean ready(Activity activity) {
        try {
            return isConfigured() && isLoaded(activity);
        }
        catch (Exception e) {
            return false;
        }
    }

    @Override
    public void closed(Runnable callback) {
        closedCallback = callback;
    }

    @Override
    public void failed(Runnable callback) {
        failedCallback = callback;
    }

    /** Kept for the mediation; none of these adapters grants a reward. */
    @Override
    public void rewarded(Runnable callback) {
        rewardedCallback = callback;
    }

    public void notifyAlreadyLoaded() {
        log("already loaded");
    }

    public void notifyShowing() {
        log("showing");
    }

    public void notifyShown() {
        log("shown");
    }

    public void notifyClosed() {
        log("closed");
        run(closedCallback);
    }

    @Override
    public void notifyError(int code, String message) {
        super.notifyError(code, message);
        run(failedCallback);
    }

    @Override
    public void handleTimeout() {
        super.handleTimeout();
        run(failedCallback);
    }

    private static void run(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
