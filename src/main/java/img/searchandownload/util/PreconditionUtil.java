package img.searchandownload.util;

/**
 * Argument checks for the @NonNull parameters of the app's factories and adapters.
 */
public class PreconditionUtil {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
