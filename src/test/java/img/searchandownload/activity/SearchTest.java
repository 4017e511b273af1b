/*
 * Drives the search results screen under Robolectric against a local GoogleSearchServer held in
 * AppRun.server, checking paging, pull-to-refresh, dropping a stale page, the error footer and its
 * retry, query suggestions, and the options screen's filter reaching the request. AppRun.start and
 * AppRun.stop bracket every test, so each test begins with a fresh app and server. The search and
 * scrollDown helpers build or scroll the activity and then poll with waitFor until its loading
 * flag clears. The assertions on the result list depend on that wait, because until then the
 * request may still be in flight.
 */
package img.searchandownload.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import googlesearch.GoogleSearchServer;
import img.searchandownload.R;
import img.searchandownload.SearchHistoryPreferences;
import img.searchandownload.api.GoogleImageSearchApi;
import img.searchandownload.api.GoogleSearchResult;
import img.searchandownload.search.SearchColor;
import img.searchandownload.search.SearchOption;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static img.searchandownload.activity.AppRun.app;
import static img.searchandownload.activity.AppRun.idle;
import static img.searchandownload.activity.AppRun.next;
import static img.searchandownload.activity.AppRun.option;
import static img.searchandownload.activity.AppRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        AppRun.start();
    }

    @After
    public void tearDown() {
        AppRun.stop();
    }

    /**
     * Builds the activity through its own newIntent so the option travels in the intent, and setup
     * runs it through to resumed. It then blocks until the first page has arrived; without the
     * wait, mGoogleSearchResults would be read before the response lands.
     */
    private static Search2Activity search(SearchOption option) throws Exception {
        Search2Activity activity = Robolectric.buildActivity(Search2Activity.class, Search2Activity.newIntent(app(), option)).setup().get();
        waitFor(() -> !activity.loading);
        return activity;
    }

    private static void scrollDown(Search2Activity activity) throws Exception {
        // A scroll of 100000 pixels goes far past the end of any list shown here, so the activity
        // reaches its last item and asks for the next page; the wait returns once that page is in.
        activity.recyclerView.scrollBy(0, 100000);
        waitFor(() -> !activity.loading);
    }

    @Test
    public void resultsComePageByPageAndTheQueryGoesIntoTheHistory() throws Exception {
        Search2Activity activity = search(option("cat"));
        // Pages hold ten results, so the first load fills indices 0 to 9, starting with cat01.
        assertEquals(10, activity.mGoogleSearchResults.size());
        assertEquals("cat01", activity.mGoogleSearchResults.get(0).imageId);
        assertEquals(Arrays.asList("cat"), SearchHistoryPreferences.load(app()));

        // Keeps the start and count of the last insertion the adapter reports, so the test can
        // check that page two is appended at index 10 with 10 rows rather than the list being
        // replaced.
        int[] inserted = new int[2];
        activity.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        scrollDown(activity);
        assertEquals(20, activity.mGoogleSearchResults.size());
        assertEquals("cat11", activity.mGoogleSearchResults.get(10).imageId);
        assertArrayEquals(new int[]{10, 10}, inserted);

        // A swipe starts again from page 1.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The refresh listener sits in a private field of SwipeRefreshLayout, so reflection reads
        // it and calls onRefresh directly, the same callback a swipe fires.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.swipeRefreshLayout)).onRefresh();
        waitFor(() -> !activity.loading);
        // After the refresh the list holds only page one again and the page counter is back at 1,
        // not 20 rows on page 2.
        assertEquals(10, activity.mGoogleSearchResults.size());
        assertEquals(1, activity.mCurrentPage);

        // A tap while the next page loads opens the tapped result.
        activity.adapter.addLoadingFooter();
        // The loading footer now occupies the last adapter position; the detail pager opening on
        // item 3 shows the tapped position is passed on unchanged while the footer is present.
        activity.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, next(Detail2Activity.class).viewPager.getCurrentItem());
    }

    @Test
    public void newQueryDropsThePageStillLoadingForThePreviousOne() throws Exception {
        Search2Activity activity = search(option("cat"));
        // Unlike scrollDown there is no wait here, so the second cat page is still loading when
        // the new query is submitted.
        activity.recyclerView.scrollBy(0, 100000);
        assertTrue(activity.loading);
        // Passing true as the second argument submits the query, running the search as a press of
        // the search key would.
        activity.searchView.setQuery("puppy", true);
        waitFor(() -> !activity.loading);
        // Time enough for the dropped page to arrive, were it kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // idleFor only advances the main looper's virtual clock. The real 300 ms sleep gives time
        // to work done on other threads, and idle then runs whatever they posted back.
        Thread.sleep(300);
        idle();
        assertEquals(1, activity.mCurrentPage);
        // The server's rows for this query have ids starting with dog, so a late cat page appended
        // to the list would fail this check.
        for (GoogleSearchResult result : activity.mGoogleSearchResults) {
            assertTrue(result.imageId, result.imageId.startsWith("dog"));
        }
    }

    @Test
    public void failedPageShowsTheErrorAndReloadRetriesIt() throws Exception {
        Search2Activity activity = search(option("cat"));
        // With the server stopped, the page 2 request fails, so the list stays at 10 rows and the
        // footer turns to its error state.
        AppRun.server.stop();
        scrollDown(activity);
        assertEquals(10, activity.mGoogleSearchResults.size());
        RecyclerView list = activity.recyclerView;
        // The footer is the last adapter item; scrolling to it makes RecyclerView bind it, so
        // findViewHolderForAdapterPosition returns a holder rather than null.
        list.scrollToPosition(activity.adapter.getItemCount() - 1);
        idle();
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(activity.adapter.getItemCount() - 1);
        assertEquals(android.view.View.VISIBLE, footer.itemView.findViewById(R.id.error_info).getVisibility());

        // A new server is started and its URL is written into the static baseUrl, since the
        // restarted server's address is not assumed to match the old one. The reload click then
        // asks for page 2 again, and waitFor polls until 20 rows are in.
        AppRun.server = GoogleSearchServer.start();
        GoogleImageSearchApi.baseUrl = AppRun.server.baseUrl();
        footer.itemView.findViewById(R.id.reload_button).performClick();
        waitFor(() -> activity.mGoogleSearchResults.size() == 20);
        assertEquals(2, activity.mCurrentPage);
    }

    @Test
    public void typedTextListsSuggestionsAndPickingOneSearchesIt() throws Exception {
        Search2Activity activity = search(option("dog"));
        // Passing false only types the text: it should start the suggestion lookup but not a
        // search.
        activity.searchView.setQuery("siam", false);
        // Waits until the suggestion cursor holds rows and column 1 of the first row reads
        // "siamese cat".
        waitFor(() -> activity.suggestionAdapter.getCount() > 0
                && "siamese cat".equals(((Cursor) activity.suggestionAdapter.getItem(0)).getString(1)));
        AutoCompleteTextView text = activity.searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);

        // Calls the text field's item click listener for row 0 directly, as a tap on the first
        // suggestion would. The activity then searches that text, which the server answers with
        // two results.
        text.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor(() -> !activity.loading);
        assertEquals("siamese cat", activity.mSearchOption.query);
        assertEquals(2, activity.mGoogleSearchResults.size());
    }

    @Test
    public void optionsPopupChoiceReachesTheRequest() throws Exception {
        SearchOptionActivity options = Robolectric.buildActivity(SearchOptionActivity.class,
                SearchOptionActivity.newIntent(app(), option("cat"))).setup().get();
        RecyclerView rows = options.recyclerView;
        // Row 1 of the options list is the colour setting; tapping it opens a dialog, and its list
        // of choices is found by walking the dialog's view tree.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView choices = findRecyclerView(popup.getWindow().getDecorView());
        // idle lets the dialog's list lay out so that its holders exist; the choices are indexed
        // by the enum's ordinal.
        idle();
        choices.findViewHolderForAdapterPosition(SearchColor.BLACK_AND_WHITE.ordinal()).itemView.performClick();
        assertTrue(!popup.isShowing());
        assertEquals(app().getString(R.string.black_and_white),
                ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textview_current_status)).getText());

        // The submit button is in row 4, which is scrolled into view first so that its holder is
        // bound.
        rows.scrollToPosition(4);
        idle();
        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.button_submit).performClick();
        Search2Activity results = next(Search2Activity.class);
        waitFor(() -> !results.loading);
        assertEquals(SearchColor.BLACK_AND_WHITE, results.mSearchOption.color);
        StringBuilder ids = new StringBuilder();
        for (GoogleSearchResult result : results.mGoogleSearchResults) {
            ids.append(result.imageId).append(' ');
        }
        // Exactly the nine black and white cat rows that the API test expects, in page order.
        assertEquals("cat04 cat05 cat06 cat07 cat08 cat09 cat14 cat15 cat16 ", ids.toString());
    }

    /**
     * Depth-first walk of the view tree that returns the first RecyclerView met, or null when
     * there is none.
     */
    private static RecyclerView findRecyclerView(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
