/*
 * Checks that GoogleSuggestApi returns completions from the local server that begin with the typed
 * text. setUp points the static GoogleImageSearchApi.baseUrl at the server, the only address this
 * test sets, and tearDown restores it.
 */
package img.searchandownload.api;

import googlesearch.GoogleSearchServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GoogleSuggestApiTest {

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
    public void suggestionsStartWithTheTypedText() {
        List<String> suggestions = GoogleSuggestApi.suggest("ca").blockingFirst();
        assertEquals(5, suggestions.size());
        for (String suggestion : suggestions) {
            assertTrue(suggestion, suggestion.startsWith("ca"));
        }
        // Matching ignores case, since "Dog b" yields "dog bone". Text with no match gives an
        // empty list rather than an error.
        assertEquals(Collections.singletonList("dog bone"), GoogleSuggestApi.suggest("Dog b").blockingFirst());
        assertEquals(Collections.emptyList(), GoogleSuggestApi.suggest("zebra").blockingFirst());
    }
}
