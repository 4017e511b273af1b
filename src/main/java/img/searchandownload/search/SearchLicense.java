/*
 * Lists the license filters a search can use; each constant pairs a label string resource with the
 * token that getQueryParam returns for the chosen filter, while this enum has no accessor for the
 * label.
 */
package img.searchandownload.search;

import img.searchandownload.R;

public enum SearchLicense {
    NOT_FILTERED_BY_LICENSE(R.string.not_filtered_by_license, ""),
    LABELED_FOR_REUSE_WITH_MODIFICATION(R.string.labeled_for_reuse_with_modification, "sur:fmc"),
    LABELED_FOR_REUSE(R.string.labeled_for_reuse, "sur:fc"),
    LABELED_FOR_NONCOMMERCIAL_REUSE_WITH_MODIFICATION(R.string.labeled_for_noncommercial_reuse_with_modification, "sur:fm"),
    LABELED_FOR_NONCOMMERCIAL_REUSE(R.string.labeled_for_noncommercial_reuse, "sur:f");

    private int labelResId;
    private String queryParam;

    SearchLicense(int labelResId, String queryParam) {
        this.labelResId = labelResId;
        this.queryParam = queryParam;
    }

    public String getQueryParam() {
        return queryParam;
    }
}
