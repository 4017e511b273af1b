/*
 * Runs 30000 ms after a Unity load; it reports loaded if the placement became ready in the
 * meantime, otherwise a timeout.
 */
package com.galdelia.core;

public class UnityVideoRetryTask extends CancellableTask {

    public final UnityVideoLoader loader;

    public UnityVideoRetryTask(UnityVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void execute() {
        if (loader.unityVideoAd.ready(loader.activity)) {
            loader.unityVideoAd.notifyLoaded();
        }
        else {
            loader.unityVideoAd.handleTimeout();
        }
    }
}
