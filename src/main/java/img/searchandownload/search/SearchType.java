/*
 * Lists the image-type filters a search can use, from any type through faces, photos, clip art and
 * line drawings to animations; each constant pairs a label string resource, resolved by getLabel,
 * with the token returned by getQueryParam.
 */
package img.searchandownload.search;

import android.content.res.Resources;

import img.searchandownload.R;

public enum SearchType {
    ANY_TYPE(R.string.any_type, ""),
    FACE(R.string.face, "itp:face"),
    PHOTO(R.string.photo, "itp:photo"),
    CLIP_ART(R.string.clip_art, "itp:clipart"),
    LINE_DRAWING(R.string.line_drawing, "itp:lineart"),
    ANIMATED(R.string.animated, "itp:animated");

    private int labelResId;
    private String queryParam;

    SearchType(int labelResId, String queryParam) {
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
