/*
 * Holds every setting of one image search: the query text, the type, color, size, time and license
 * filters, a similar-search hint, safe search and locale. It is Serializable so it can be put in a
 * fragment's argument bundle, and its fields are public and changed directly, as DetailFragment
 * does with the hint.
 */
package img.searchandownload.search;

import android.content.Context;

import img.searchandownload.SettingsPreferences;

import java.io.Serializable;
import java.util.Locale;

public class SearchOption implements Serializable {

    public String query = "";
    public SearchType type = SearchType.ANY_TYPE;
    public SearchColor color = SearchColor.ANY_COLOR;
    public SearchSize size = SearchSize.ANY_SIZE;
    public SearchTime time = SearchTime.ANY_TIME;
    public SearchLicense license = SearchLicense.NOT_FILTERED_BY_LICENSE;
    public String similarSearchHint = "";
    public boolean safeSearchEnabled = true;
    /**
     * Default value only; the constructor always replaces it with the device's configured locale.
     */
    public Locale locale = Locale.JAPANESE;


    /**
     * Filters start at their unfiltered constants, while locale and safe search come from the
     * given context at construction.
     */
    public SearchOption(Context context) {
        super();
        this.locale = context.getResources().getConfiguration().locale;
        this.safeSearchEnabled = SettingsPreferences.isSafeSearchEnabled(context);
    }

    @Override
    public String toString() {
        return "Query: "    + query + " " +
                "SearchType: " + type.name() + " " +
                "SearchColor: " + color.name() + " " +
                "SearchSize: " + size.name() + " " +
                "SearchTimer: " + time.name() + " " +
                "SearchLicense: " + license.name() + " " +
                "SimilarSearchHint: " + similarSearchHint + " " +
                "isSafeSearchEnabled: " + safeSearchEnabled + " " +
                "Locale: " + locale.toString();
    }
}
