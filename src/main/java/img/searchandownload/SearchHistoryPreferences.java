/*
 * Keeps the history in a private preferences file under one key. Each change loads the whole list,
 * edits it, then writes it back with apply. A load after an apply already sees the change.
 */
package img.searchandownload;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Saved search queries, oldest first, as one JSON list in the app's preferences. A query saved
 * again moves to the end.
 */
public class SearchHistoryPreferences {

    private static final String KEY = "search_histories";

    public static ArrayList<String> load(Context context) {
        String json = preferences(context).getString(KEY, null);
        if (json == null) {
            // A missing key gives an empty list, so callers never get null.
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static void save(Context context, String query) {
        ArrayList<String> histories = load(context);
        // Removing before adding moves a repeated query to the end: [a, b, c] saved with a becomes
        // [b, c, a].
        histories.remove(query);
        histories.add(query);
        store(context, histories);
    }

    public static void removeHistory(Context context, String query) {
        ArrayList<String> histories = load(context);
        histories.remove(query);
        store(context, histories);
    }

    public static void deleteAll(Context context) {
        // Dropping the key makes the next load return an empty list.
        preferences(context).edit().remove(KEY).apply();
    }

    private static void store(Context context, ArrayList<String> histories) {
        preferences(context).edit().putString(KEY, new Gson().toJson(histories)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }
}
