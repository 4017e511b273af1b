/*
 * Wraps one SharedPreferences file, "ApplicationPreference", which holds the open counter, the
 * rated flag and the last interstitial and reward show times. Reads use typed getters that default
 * to 0 or false. Every write goes through putValue, which picks the editor method from the value's
 * runtime type and commits synchronously.
 */
package tz.libreward.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import img.searchandownload.MyApplication;

public class PreferenceApp {

    private static PreferenceApp instance;
    /**
     * Static and set in the public constructor, so each new PreferenceApp replaces both instance
     * and prefs.
     */
    private static SharedPreferences prefs;
    private static final int defaultValue = 0;
    private Context context;

    private SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    public PreferenceApp() {
        context = MyApplication.instance();
        instance = this;
        prefs = context.getSharedPreferences("ApplicationPreference", Context.MODE_PRIVATE);
    }

    public static PreferenceApp getInstance() {
        if (instance == null)
            instance = new PreferenceApp();
        return instance;
    }

    public int getOpenAppCount() {
        return prefs.getInt(PreferenceKey.openAppKey, defaultValue);
    }

    public void incrementOpenAppCount() {
        // The count is stored as an Integer, so putValue uses putInt, which matches the getInt
        // read.
        int count = prefs.getInt(PreferenceKey.openAppKey, defaultValue) + 1;
        putValue(PreferenceKey.openAppKey, count);
    }

    public long getTimeShowInter() {
        return prefs.getLong(PreferenceKey.timeShowInterKey, 0);
    }


    public long getTimeShowReward() {
        return prefs.getLong(PreferenceKey.timeShowRewardKey, 0);
    }
    public void markInterShown() {
        // The long is boxed to a Long and stored with putLong, which matches getLong. Storing an
        // Integer under this key instead would make getLong throw ClassCastException.
        this.putValue(PreferenceKey.timeShowInterKey, System.currentTimeMillis());
    }

    public void markRewardShown() {
        this.putValue(PreferenceKey.timeShowRewardKey, System.currentTimeMillis());

    }

    public boolean isRated() {
        return prefs.getBoolean(PreferenceKey.ratingKey, false);
    }

    public void setRated() {
        this.putValue(PreferenceKey.ratingKey, true);
    }

    public void putValue(String key, Object val) {
        SharedPreferences.Editor editor = getEditor();
        // A null value removes the key. Types other than the five listed store nothing, yet commit
        // still runs.
        if (val == null) {
            editor.remove(key);
        } else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean) val);
        } else if (val instanceof String) {
            editor.putString(key, String.valueOf(val));
        } else if (val instanceof Float) {
            editor.putFloat(key, (Float) val);
        } else if (val instanceof Integer) {
            editor.putInt(key, (Integer) val);
        } else if (val instanceof Long) {
            editor.putLong(key, (Long) val);
        }
        // commit writes to disk before returning, so it blocks the calling thread.
        editor.commit();
    }

    /**
     * The keys are compile-time constants read statically. The time keys are private and so
     * reachable only from inside PreferenceApp.
     */
    public class PreferenceKey {
        public static final String ratingKey = "rating";
        public static final String openAppKey = "openapp";
        private static final String timeShowInterKey = "timeShowInter";
        private static final String timeShowRewardKey = "timeShowREWARD";

    }


}
