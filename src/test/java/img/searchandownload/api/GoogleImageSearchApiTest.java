/*
 * Checks GoogleImageSearchApi against a local GoogleSearchServer: the URL built from a
 * SearchOption, paging, each filter, the similar-search hint, and errors. setUp saves the static
 * baseUrl and points it at the server; tearDown puts it back and stops the server, because a
 * static value would otherwise leak into later tests. The ids helper pages through search until it
 * gets an empty page and gathers ids in a TreeSet. Most assertions therefore compare whole sorted
 * sets rather than single pages.
 */
package img.searchandownload.api;

import googlesearch.GoogleSearchServer;
import img.searchandownload.search.SearchColor;
import img.searchandownload.search.SearchLicense;
import img.searchandownload.search.SearchOption;
import img.searchandownload.search.SearchSize;
import img.searchandownload.search.SearchTime;
import img.searchandownload.search.SearchType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoogleImageSearchApiTest {

    private GoogleSearchServer server;
    private String defaultBaseUrl;

    @Before
    public void setUp() {
        server = GoogleSearchServer.start();
        defaultBaseUrl = GoogleImageSearchApi.baseUrl;
        GoogleImageSearchApi.baseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        GoogleImageSearchApi.baseUrl = defaultBaseUrl;
        server.stop();
    }

    @Test
    public void searchRequestCarriesTheOption() throws Exception {
        // option builds a SearchOption on the Robolectric application and sets only the query, so
        // every other field keeps its default; by default safe search is active.
        SearchOption option = option("cat");
        option.locale = Locale.ENGLISH;
        // Page numbers passed to searchUrl start at 1 while ijn counts from 0, so page 1 gives
        // ijn=0 and page 3 gives ijn=2 below.
        assertEquals(server.baseUrl() + "/search?q=cat&tbm=isch&ijn=0&safe=active&hl=en",
                GoogleImageSearchApi.searchUrl(option, 1));

        // Empty tokens in the middle are skipped, and the hint follows the query.
        option.similarSearchHint = "black cat";
        option.type = SearchType.PHOTO;
        option.color = SearchColor.BLACK_AND_WHITE;
        option.size = SearchSize.LARGE;
        option.license = SearchLicense.LABELED_FOR_REUSE;
        option.safeSearchEnabled = false;
        option.locale = Locale.JAPAN;
        // The tbs value joins the type, colour, size and licence tokens with commas, URL-encoded
        // as %3A and %2C. safeSearchEnabled false gives safe=off, and Locale.JAPAN gives hl=ja.
        assertEquals(server.baseUrl() + "/search?q=cat+black+cat&tbm=isch&ijn=2"
                        + "&tbs=itp%3Aphoto%2Cic%3Agray%2Cisz%3Al%2Csur%3Afc&safe=off&hl=ja",
                GoogleImageSearchApi.searchUrl(option, 3));
    }

    @Test
    public void pagesHoldTenResultsAndEndWithAnEmptyPage() {
        SearchOption option = option("cat");
        // blockingFirst waits for the observable's first emission, which is that page's list.
        List<GoogleSearchResult> first = GoogleImageSearchApi.search(option, 1).blockingFirst();
        assertEquals(10, first.size());
        assertEquals("cat01", first.get(0).imageId);
        assertEquals(1600, first.get(0).width);
        assertEquals(1200, first.get(0).height);
        assertEquals(10, GoogleImageSearchApi.search(option, 2).blockingFirst().size());
        // With safe search on, 22 rows match cat: two full pages of ten and a third page of two.
        // Page 4 is empty, the signal that ids relies on to stop.
        assertEquals(2, GoogleImageSearchApi.search(option, 3).blockingFirst().size());
        assertEquals(0, GoogleImageSearchApi.search(option, 4).blockingFirst().size());
        // Safe search leaves out the two rows flagged not safe.
        assertEquals(22, ids(option).size());
        option.safeSearchEnabled = false;
        Set<String> all = ids(option);
        assertEquals(24, all.size());
        assertTrue(all.containsAll(Arrays.asList("cat23", "cat24")));
        // Whole words only: "car" is not in "cartoon".
        assertEquals(set("car01", "car02", "car03", "car04"), ids(option("car")));
    }

    @Test
    public void eachFilterKeepsOnlyTheRowsThatMatchIt() {
        SearchOption option = option("cat");
        option.type = SearchType.FACE;
        // Filters combine: narrowing the three face rows to icon size leaves only cat21.
        assertEquals(set("cat05", "cat07", "cat21"), ids(option));
        option.size = SearchSize.ICON;
        assertEquals(set("cat21"), ids(option));

        option = option("cat");
        option.color = SearchColor.TRANSPARENT;
        assertEquals(set("cat12", "cat13"), ids(option));
        option.color = SearchColor.BLACK_AND_WHITE;
        assertEquals(set("cat04", "cat05", "cat06", "cat07", "cat08", "cat09", "cat14", "cat15", "cat16"), ids(option));
        option.color = SearchColor.FULL_COLOR;
        assertEquals(11, ids(option).size());

        option = option("cat");
        option.size = SearchSize.ICON;
        assertEquals(set("cat12", "cat13", "cat17", "cat21"), ids(option));
        option.size = SearchSize.LARGE;
        assertEquals(set("cat01", "cat04", "cat08", "cat19", "cat20"), ids(option));
        option.size = SearchSize.MEDIUM;
        assertEquals(13, ids(option).size());

        option = option("cat");
        option.time = SearchTime.PAST_24_HOURS;
        assertEquals(set("cat01", "cat11", "cat17"), ids(option));
        option.time = SearchTime.PAST_WEEK;
        assertEquals(set("cat01", "cat02", "cat05", "cat07", "cat08", "cat11", "cat16", "cat17", "cat21", "cat22"), ids(option));

        // A licence filter keeps the rows that grant at least the rights it names.
        option = option("cat");
        option.license = SearchLicense.LABELED_FOR_NONCOMMERCIAL_REUSE_WITH_MODIFICATION;
        // Six rows allow noncommercial reuse with modification. Asking for reuse with modification
        // without that limit demands more rights, so cat05 and cat14 drop out, leaving four.
        assertEquals(set("cat01", "cat05", "cat06", "cat12", "cat14", "cat20"), ids(option));
        option.license = SearchLicense.LABELED_FOR_REUSE_WITH_MODIFICATION;
        assertEquals(set("cat01", "cat06", "cat12", "cat20"), ids(option));
    }

    @Test
    public void similarSearchUsesTheBestGuessForTheImage() {
        SearchOption option = option("siamese");
        GoogleSearchResult face = null;
        for (GoogleSearchResult result : GoogleImageSearchApi.search(option, 1).blockingFirst()) {
            if (result.imageId.equals("cat21")) {
                face = result;
            }
        }
        assertNotNull(face);
        // The call takes the query, the image's id and URL and a locale, and emits one string; for
        // cat21 it is "siamese cat".
        String hint = GoogleImageSearchApi.fetchSimilarSearchHint(option.query, face.imageId, face.imageUrl, Locale.ENGLISH).blockingFirst();
        assertEquals("siamese cat", hint);
        option.query = "cat";
        option.similarSearchHint = hint;
        // The hint is added to the query, as the URL test shows with q=cat+black+cat, so only rows
        // matching the hinted words too remain: cat20 and cat21.
        assertEquals(set("cat20", "cat21"), ids(option));
    }

    @Test
    public void failuresErrTheObservable() {
        // An image the server does not know gets a page with no best guess.
        GoogleImageSearchApi.fetchSimilarSearchHint("cat", "x", server.baseUrl() + "/image/x.jpg", Locale.ENGLISH)
                .test().assertNoValues().assertError(IOException.class);
        // The server serves nothing under this path, so the search fails. test() subscribes, and
        // the checks require no list and an IOException; tearDown restores baseUrl.
        GoogleImageSearchApi.baseUrl = server.baseUrl() + "/missing";
        GoogleImageSearchApi.search(option("cat"), 1).test().assertNoValues().assertError(IOException.class);
    }

    private static SearchOption option(String query) {
        SearchOption option = new SearchOption(RuntimeEnvironment.getApplication());
        option.query = query;
        return option;
    }

    private static Set<String> ids(SearchOption option) {
        Set<String> ids = new TreeSet<>();
        // The loop has no upper bound and ends only when a page comes back empty, so it relies on
        // the server ending every query with an empty page.
        for (int page = 1; ; page++) {
            List<GoogleSearchResult> results = GoogleImageSearchApi.search(option, page).blockingFirst();
            if (results.isEmpty()) {
                return ids;
            }
            for (GoogleSearchResult result : results) {
                ids.add(result.imageId);
            }
        }
    }

    /**
     * A TreeSet makes assertEquals compare contents regardless of the order given.
     */
    private static Set<String> set(String... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }
}
