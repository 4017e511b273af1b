package img.searchandownload.api;

import img.searchandownload.model.GoogleSearchApiResponse;

import java.io.Serializable;

/**
 * One image search result. Serializable so a list of them can travel in an Intent or a Bundle.
 */
public class GoogleSearchResult implements Serializable {

    public String thumbnailUrl;
    public String originalUrl;
    /**
     * The same URL as originalUrl; the search by image request sends this one.
     */
    public String imageUrl;
    public String websiteUrl;
    public String imageId;
    /**
     * The file type of the original image, for example "jpg". It may be empty.
     */
    public String type;
    public int width;
    public int height;

    public GoogleSearchResult(GoogleSearchApiResponse response) {
        this.thumbnailUrl = response.tu;
        this.originalUrl = response.ou;
        this.imageUrl = response.ou;
        this.height = Integer.parseInt(response.oh);
        this.width = Integer.parseInt(response.ow);
        this.imageId = response.id;
        this.websiteUrl = response.ru;
        this.type = response.ity;
    }

    /**
     * The extension for a downloaded file, without the dot. An unknown type gives "jpg".
     */
    public String getFileExtension() {
        if (type == null || type.isEmpty()) {
            return "jpg";
        }
        return type;
    }
}
