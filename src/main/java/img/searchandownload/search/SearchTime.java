/*
 * Lists the time-range filters a search can use; each constant pairs a label string resource,
 * resolved by getLabel, with the token returned by getQueryParam.
 */
package img.searchandownload.search;

import android.content.res.Resources;

import img.searchandownload.R;

public enum SearchTime {
    ANY_TIME(R.string.any_time, ""),
    PAST_24_HOURS(R.string.past_24_hours, "qdr:d"),
    PAST_WEEK(R.string.past_week, "qdr:w");

    private  int labelResId;
    private final String queryParam;

    SearchTime(int labelResId, String queryParam){
        this.labelResId = labelResId;
        this.queryParam = queryParam;
    }

    public String getLabel(Resources resources) {
        return resources.getString(labelResId);
    }

    public String getQueryParam() {
        return queryParam;
    }
}
