/*
 * Lists the color filters a search can use; each constant pairs a string-resource label, resolved
 * by getLabel through the given Resources, with the token returned by getQueryParam.
 */
package img.searchandownload.search;

import android.content.res.Resources;

import img.searchandownload.R;

public enum SearchColor {
    ANY_COLOR(R.string.any_color, ""),
    FULL_COLOR(R.string.full_color, "ic:color"),
    BLACK_AND_WHITE(R.string.black_and_white, "ic:gray"),
    TRANSPARENT(R.string.transparent, "ic:trans");

    private int labelResId;
    private String queryParam;

    SearchColor(int labelResId, String queryParam) {
        this.labelResId = labelResId;
        this.queryParam = queryParam;
    }

    public String getLabel(Resources resources) {
        return resources.getString(labelResId);
    }

    /**
     * The token for the chosen filter, as given for that constant; ANY_COLOR returns an empty
     * string.
     */
    public String getQueryParam() {
        return queryParam;
    }

}
