package img.searchandownload.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Google's search suggestions, from GoogleImageSearchApi.baseUrl. The request runs when the
 * observable is subscribed, on the subscribing thread.
 */
public class GoogleSuggestApi {

    /**
     * The suggestions for the typed text. The answer is ["text",["suggestion",...]], and the
     * list is its second element.
     */
    public static Observable<List<String>> suggest(final String text) {
        return Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                String body = GoogleImageSearchApi.get(GoogleImageSearchApi.url("/complete/search", "client", "firefox", "q", text));
                JsonArray suggestions = JsonParser.parseString(body).getAsJsonArray().get(1).getAsJsonArray();
                List<String> list = new ArrayList<>();
                for (JsonElement suggestion : suggestions) {
                    list.add(suggestion.getAsString());
                }
                return list;
            }
        });
    }
}
