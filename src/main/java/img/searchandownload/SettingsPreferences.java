package img.searchandownload;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the switches of res/xml/preferences.xml, which SettingsFragment writes to the default
 * preferences. Both are on until the user turns them off.
 */
public class SettingsPreferences {

    public static boolean isSafeSearchEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference_safe_search", true);
    }

    public static boolean isSearchHistoryEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("preference_search_history", true);
    }
}
