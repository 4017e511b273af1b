package img.searchandownload.model;

// Field names are the keys of the response JSON.
public class GoogleSearchApiResponse {
    public String tu; // thumbnail URL
    public String ou; // original URL
    /**
     * Height and width arrive as strings, not numbers.
     */
    public String oh; // original height
    public String ow; // original width

    public String ity; // image type
    public String id;
    public String ru; // referrer URL
    public String pt; // page title



}
