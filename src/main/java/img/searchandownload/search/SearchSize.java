/*
 * Lists the image-size filters a search can use; each constant pairs a label string resource,
 * resolved by getLabel, with the token returned by getQueryParam.
 */
package img.searchandownload.search;

import android.content.res.Resources;

import img.searchandownload.R;

public enum SearchSize {
    ANY_SIZE(R.string.any_size, ""),
    LARGE(R.string.large, "isz:l"),
    MEDIUM(R.string.medium, "isz:m"),
    ICON(R.string.icon, "isz:i");

    int labelResId;
    private final String queryParam;

    SearchSize(int labelResId, String queryParam) {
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
