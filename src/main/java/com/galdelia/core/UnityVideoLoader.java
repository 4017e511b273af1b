/*
 * Runnable that UnityVideoAd.load() posts to the handler. It initializes the SDK and registers the
 * listener. If the placement is already ready, it reports loaded at once; otherwise it schedules a
 * retry task.
 */
package com.galdelia.core;

import android.app.Activity;

public class UnityVideoLoader implements Runnable {

    public final UnityVideoAd unityVideoAd;
    public final Activity activity;

    public UnityVideoLoader(UnityVideoAd unityVideoAd, Activity activity) {
        this.unityVideoAd = unityVideoAd;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (unityVideoAd.ready(activity)) {
            unityVideoAd.notifyAlreadyLoaded();
            return;
        }

        unityVideoAd.notifyRequested();

        AdSdks.UnityAdsSdk.initialize(activity, unityVideoAd.getAppId());
        AdSdks.UnityAdsSdk.setListener(UnityVideoAd.VIDEO_PLACEMENT, unityVideoAd.listener);

        // Initialization can leave the placement ready at once, and in that case no timeout is
        // scheduled.
        if (unityVideoAd.ready(activity)) {
            unityVideoAd.notifyLoaded();
            return;
        }

        // The delayed task checks readiness again instead of reporting a timeout outright.
        unityVideoAd.timeoutTask = new UnityVideoRetryTask(this);

        unityVideoAd.getHandler().postDelayed(unityVideoAd.timeoutTask, 30000L);
    }
}
