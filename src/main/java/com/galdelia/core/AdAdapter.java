package com.galdelia.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * What every ad network adapter shares: the main-looper handler, the load state and its timeout,
 * and the notify methods that keep them. Each notify logs one line under the adapter's name.
 */
public abstract class AdAdapter {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Posted by load; a result cancels it. */
    public CancellableTask timeoutTask;

    private boolean loading;

    public abstract String getName();

    public abstract void load(Activity activity);

    public abstract void destroy();

    public Handler getHandler() {
        return handler;
    }

    /** True from the request until the load is answered, fails or times out. */
    public boolean loading() {
        return loading;
    }

    public void notifyRequested() {
        cancelTimeout();
        loading = true;
        log("requested");
    }

    public void notifyLoaded() {
        endLoad();
        log("loaded");
    }

    /** A load refused before any request: a bad id, or (interstitials) one already in flight. */
    public void notifyFailed() {
        log("load refused");
    }

    public void notifyError(int code) {
        notifyError(code, "");
    }

    public void notifyError(int code, String message) {
        endLoad();
        log("error " + code + (message == null || message.isEmpty() ? "" : " " + message));
    }

    public void handleTimeout() {
        endLoad();
        log("timeout");
    }

    private void endLoad() {
        loading = false;
        cancelTimeout();
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    protected void log(String event) {
        Log.i(getName(), event);
    }
}
