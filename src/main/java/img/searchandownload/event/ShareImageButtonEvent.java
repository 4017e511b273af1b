package img.searchandownload.event;

import img.searchandownload.api.GoogleSearchResult;

/**
 * Asks the detail screen to share the result's image: the original when it loaded, else the
 * thumbnail.
 */
public class ShareImageButtonEvent {

    public final GoogleSearchResult result;
    public final boolean originalLoaded;

    public ShareImageButtonEvent(GoogleSearchResult result, boolean originalLoaded) {
        this.result = result;
        this.originalLoaded = originalLoaded;
    }
}
