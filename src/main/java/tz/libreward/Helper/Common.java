/*
 * Decides, from stored timestamps and the open counter in PreferenceApp, when an interstitial, a
 * reward offer or the rating prompt may appear. Stored times default to 0 when no ad has been
 * shown, so the elapsed time is very large and the time gates pass on first use.
 */
package tz.libreward.Helper;

import java.util.Random;

public class Common {
    private static Common     instance;

    public final long minAppOpens          = 10;
    /**
     * 120000 ms is 2 minutes between interstitials; 600000 ms is 10 minutes between rewards.
     */
    private final long interIntervalMs     = 120000L;
    private final long rewardIntervalMs    = 600000L;
    private final int randomChance = 100;

    public Common() {
    }

    public static Common getInstance() {

        if (instance == null) {
            instance = new Common();
        }
        return instance;
    }

    public boolean shouldShowInter() {
        // An interstitial also needs the reward interval to have passed. For example, a reward at
        // time t and a request at t+5 min gives false here.
        if (!shouldShowReward()) {
            return false;
        }
        Random random = new Random();
        // nextInt(100) returns 0 to 99, which is never above randomChance at 100, so this check
        // never returns false.
        int roll = random.nextInt(100);
        if (roll > randomChance) {
            return false;
        }
        // The comparison is strict, so exactly 120000 ms elapsed still returns false.
        return System.currentTimeMillis() - PreferenceApp.getInstance().getTimeShowInter() > interIntervalMs;
    }

    public boolean shouldShowReward() {
        return System.currentTimeMillis() - PreferenceApp.getInstance().getTimeShowReward() > rewardIntervalMs;
    }

    public boolean shouldAskRating() {
        if (!PreferenceApp.getInstance().isRated()) {
            // Counter trace while not rated: calls at counts 0, 1, 2 and 3 each add one and return
            // false. Once the count is 4, every call returns true and the count no longer grows.
            if (PreferenceApp.getInstance().getOpenAppCount() > 3) {
                return true;
            } else {
                if (PreferenceApp.getInstance().getOpenAppCount() < 10) {
                    PreferenceApp.getInstance().incrementOpenAppCount();
                }
            }
        }
        return false;
    }

}
