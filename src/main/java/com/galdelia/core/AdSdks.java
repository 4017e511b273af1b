/*
 * Two static wrappers over the ad SDKs. IronSourceSdk only forwards initialize. UnityAdsSdk gives
 * Unity Ads one dispatcher at initialize, then sends each callback to the listener stored for its
 * placement in a static map. Because the map is read when the event arrives, setListener works
 * before or after initialize.
 */
package com.galdelia.core;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

/**
 * The two SDKs that adapters reach through a wrapper rather than directly.
 */
public final class AdSdks {

    private AdSdks() {
    }

    public static final class IronSourceSdk {

        private IronSourceSdk() {
        }

        public static void initialize(Activity activity, String appId) {
            IronSource.init(activity, appId);
        }
    }

    /**
     * Unity Ads reports every placement to one listener; this hands each event to the listener set
     * for its placement.
     */
    public static final class UnityAdsSdk {

        public interface Listener {

            void onStart();

            void onFinish();

            void onError();
        }

        /**
         * Keyed by placement; a second setListener for the same placement replaces the first
         * listener.
         */
        private static final Map<String, Listener> listeners = new HashMap<>();

        private static final UnityAds.Listener dispatcher = new UnityAds.Listener() {
            @Override
            public void onStart(String placement) {
                // An event for a placement with no listener set is dropped without any notice.
                Listener listener = listeners.get(placement);
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onFinish(String placement) {
                Listener listener = listeners.get(placement);
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onError(String placement) {
                Listener listener = listeners.get(placement);
                if (listener != null) {
                    listener.onError();
                }
            }
        };

        private UnityAdsSdk() {
        }

        public static void initialize(Activity activity, String gameId) {
            // Handing the dispatcher over here is what connects Unity Ads' per-placement events to
            // the listeners in the map.
            UnityAds.initialize(activity, gameId, dispatcher);
        }

        public static void setListener(String placement, Listener listener) {
            listeners.put(placement, listener);
        }

        public static boolean isReady(String placement) {
            return UnityAds.isReady(placement);
        }

        public static void show(Activity activity, String placement) {
            UnityAds.show(activity, placement);
        }
    }
}
