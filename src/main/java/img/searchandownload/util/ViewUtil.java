package img.searchandownload.util;

public class ViewUtil {

    /**
     * Columns of the staggered result grids.
     */
    public static int getColumnCount() {
        return 2;
    }
}
