package img.searchandownload.api;

import com.google.gson.Gson;

import img.searchandownload.model.GoogleSearchApiResponse;
import img.searchandownload.search.SearchOption;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Google's image search and search by image. Each request runs when the observable is subscribed,
 * on the subscribing thread, so callers subscribe on an io scheduler.
 */
public class GoogleImageSearchApi {

    /**
     * Base URL of the search, search by image and suggest requests.
     */
    public static String baseUrl = "https://www.google.com";

    /**
     * The answer pages carry each result as one JSON object in a div of this class.
     */
    private static final Pattern RESULT_PATTERN = Pattern.compile("<div class=\"rg_meta notranslate\">(.*?)</div>", Pattern.DOTALL);
    private static final Pattern BEST_GUESS_PATTERN = Pattern.compile("Best guess for this image:\\s*<a[^>]*>(.*?)</a>", Pattern.DOTALL);
    /**
     * The answer pages hold the result divs only for a desktop browser.
     */
    private static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36";

    /**
     * One page of results; page starts at 1. An HTTP error or an unreadable answer errs the
     * observable, and a page past the last gives an empty list.
     */
    public static Observable<List<GoogleSearchResult>> search(final SearchOption option, final int page) {
        return Observable.fromCallable(new Callable<List<GoogleSearchResult>>() {
            @Override
            public List<GoogleSearchResult> call() throws Exception {
                Gson gson = new Gson();
                List<GoogleSearchResult> results = new ArrayList<>();
                Matcher matcher = RESULT_PATTERN.matcher(get(searchUrl(option, page)));
                while (matcher.find()) {
                    results.add(new GoogleSearchResult(gson.fromJson(matcher.group(1), GoogleSearchApiResponse.class)));
                }
                return results;
            }
        });
    }

    /**
     * The best guess text that search by image gives for the image. query and imageId are not
     * sent. No best guess in the answer errs the observable.
     */
    public static Observable<String> fetchSimilarSearchHint(String query, String imageId, final String imageUrl, final Locale locale) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String page = get(url("/searchbyimage", "image_url", imageUrl, "hl", locale.getLanguage()));
                Matcher matcher = BEST_GUESS_PATTERN.matcher(page);
                if (!matcher.find()) {
                    throw new IOException("No best guess for " + imageUrl);
                }
                return matcher.group(1).trim();
            }
        });
    }

    /**
     * The search request for one page: q with the similar search hint appended when there is
     * one, tbm=isch, ijn = page - 1, tbs of the non-empty option tokens (left out when all are
     * empty), safe and hl.
     */
    static String searchUrl(SearchOption option, int page) throws UnsupportedEncodingException {
        String q = option.query;
        if (!option.similarSearchHint.isEmpty()) {
            q = q + " " + option.similarSearchHint;
        }
        StringBuilder tbs = new StringBuilder();
        for (String param : new String[]{option.type.getQueryParam(), option.color.getQueryParam(),
                option.size.getQueryParam(), option.time.getQueryParam(), option.license.getQueryParam()}) {
            if (!param.isEmpty()) {
                tbs.append(tbs.length() == 0 ? "" : ",").append(param);
            }
        }
        List<String> params = new ArrayList<>(Arrays.asList("q", q, "tbm", "isch", "ijn", String.valueOf(page - 1)));
        if (tbs.length() > 0) {
            params.addAll(Arrays.asList("tbs", tbs.toString()));
        }
        params.addAll(Arrays.asList("safe", option.safeSearchEnabled ? "active" : "off", "hl", option.locale.getLanguage()));
        return url("/search", params.toArray(new String[0]));
    }

    /**
     * baseUrl + path with the given names and values, encoded, as its query.
     */
    static String url(String path, String... namesAndValues) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(baseUrl).append(path);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        return url.toString();
    }

    /**
     * The body of a GET, read in the charset the answer names (UTF-8 when it names none). Any
     * status but 200 throws.
     */
    static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestProperty("User-Agent", USER_AGENT);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            String charset = "UTF-8";
            String contentType = connection.getContentType();
            if (contentType != null && contentType.toLowerCase(Locale.US).contains("charset=")) {
                charset = contentType.substring(contentType.toLowerCase(Locale.US).indexOf("charset=") + 8).split(";")[0].trim();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString(charset);
        } finally {
            connection.disconnect();
        }
    }
}
