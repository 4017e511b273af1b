/*
 * Shows Google image search results for a SearchOption in a staggered grid, loading one page at a
 * time as the user scrolls. loadPage sets the loading flag, shows a footer and runs the search on
 * an IO thread. ResultConsumer or ErrorConsumer then clears the flag on the main thread. The
 * scroll listener, pull-to-refresh and ReloadEvent all check that flag, so only one page request
 * starts at a time. Submitting a query, either typed or picked from suggestions, drops running
 * requests, empties the result list and starts again at page 1. Typed text fetches suggestions
 * that are shown through a MatrixCursor.
 */
package img.searchandownload.activity;

import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import icepick.Icepick;
import icepick.State;

import img.searchandownload.EndlessScrollListenerForRecyclerView;
import img.searchandownload.R;
import img.searchandownload.SearchHistoryPreferences;
import img.searchandownload.SettingsPreferences;
import img.searchandownload.adapter.GoogleSearchResultRecyclerAdapter;
import img.searchandownload.api.GoogleImageSearchApi;
import img.searchandownload.api.GoogleSearchResult;
import img.searchandownload.api.GoogleSuggestApi;
import img.searchandownload.event.ReloadEvent;
import img.searchandownload.search.SearchOption;
import img.searchandownload.util.PreconditionUtil;
import img.searchandownload.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Search2Activity extends AppCompatActivity {

    SearchView searchView;
    RecyclerView recyclerView;

    StaggeredGridLayoutManager layoutManager;
    GoogleSearchResultRecyclerAdapter adapter;
    EndlessScrollListenerForRecyclerView scrollListener;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView backButton;
    ImageView optionButton;
    SimpleCursorAdapter suggestionAdapter;
    boolean loading = false;

    @State
    ArrayList<GoogleSearchResult> mGoogleSearchResults = new ArrayList<>();

    /**
     * Last page that loaded successfully, with 0 meaning none. The next load asks for this plus
     * one.
     */
    @State
    int mCurrentPage;
    @State
    SearchOption mSearchOption;

    /**
     * Holds both page and suggestion requests, so a single clear() cancels everything in flight.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The option travels as a Serializable extra under "search_option", the key onCreate reads it
     * back from.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull SearchOption searchOption) {
        PreconditionUtil.checkNotNull(context);
        PreconditionUtil.checkNotNull(searchOption);

        Intent intent = new Intent(context, Search2Activity.class);
        intent.putExtra("search_option", searchOption);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring must come before adapter.setResults below, so the adapter receives the
        // restored list rather than the empty initial one.
        Icepick.restoreInstanceState(this, savedInstanceState);

        setContentView(R.layout.activity_search2);

        searchView = this.findViewById(R.id.searchView);
        recyclerView = findViewById(R.id.recyclerview);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        backButton = findViewById(R.id.img_back);
        optionButton = findViewById(R.id.img_option);
        recyclerView.setHasFixedSize(true);


        layoutManager = new StaggeredGridLayoutManager(ViewUtil.getColumnCount(), StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        // With no item animator, inserted pages and footer changes appear without animation.
        recyclerView.setItemAnimator(null);

        // Calls onLoadMore when the grid nears its end, which requests the next page.
        scrollListener = new EndlessScrollListener(this, layoutManager);
        recyclerView.addOnScrollListener(scrollListener);

        // Must be set before the adapter and search view below read it.
        mSearchOption = (SearchOption) getIntent().getSerializableExtra("search_option");

        adapter = new GoogleSearchResultRecyclerAdapter(getApplicationContext());

        adapter.setResults(mGoogleSearchResults);

        adapter.setSearchOption(mSearchOption);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        // Starts with no cursor. SuggestConsumer supplies rows whose "suggestion" column is shown
        // in text1.
        suggestionAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null, new String[]{"suggestion"}, new int[]{android.R.id.text1}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);


        // Shows the search field expanded, while clearing focus keeps the keyboard from opening on
        // entry.
        searchView.setIconified(false);
        searchView.clearFocus();
        if(!mSearchOption.query.isEmpty()){
            searchView.clearFocus();
        }
        searchView.setFocusable(false);
        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.setOnSuggestionListener(new SuggestionListener(this));
        searchView.setOnQueryTextListener(new QueryTextListener(this));

        // On a fresh start the list is empty, so the query is submitted and onQueryTextSubmit
        // loads page 1. After a restore with results, the text is only filled in and nothing is
        // reloaded.
        boolean resultsEmpty = adapter.getResultCount() == 0;

        searchView.setQuery(mSearchOption.query, resultsEmpty);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the option screen with the option currently used for searching.
                startActivity(SearchOptionActivity.newIntent(Search2Activity.this, mSearchOption));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops scroll callbacks from starting loads, and drops the requests still running, once
        // the activity is going away.
        recyclerView.clearOnScrollListeners();
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Download a new page from Google
     *
     * @param page the page from Google, NOT the position
     */
    public void loadPage(final int page) {
        // Set before the request starts, so scroll callbacks arriving meanwhile do not request the
        // same page again.
        loading = true;
        // The footer change is posted instead of done inline, since loadPage can run inside a
        // scroll callback, where RecyclerView rejects adapter changes. Removing before adding
        // keeps a single footer.
        new Handler().post(new ShowLoadingRunnable(this));
        disposables.add(GoogleImageSearchApi.search(mSearchOption, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(this, page)
                        , new ErrorConsumer(this)
                ));
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        final Search2Activity activity;

        @Override
        public void onRefresh() {
            // The refresh spinner is stopped at once, and progress is shown by the footer.
            // Resubmitting the query resets to page 1 unless a load is already running.
            activity.swipeRefreshLayout.setRefreshing(false);
            if (!loading) {
                searchView.setQuery(mSearchOption.query, true);
            }
        }

        RefreshListener(Search2Activity activity) {
            this.activity = activity;
        }
    }

    class EndlessScrollListener extends EndlessScrollListenerForRecyclerView {

        final Search2Activity activity;

        @Override
        public void onLoadMore() {
            if (!loading) {
                // For example, after pages 1 and 2 have loaded, this requests page 3.
                loadPage(mCurrentPage + 1);
            }
        }

        EndlessScrollListener(Search2Activity activity, StaggeredGridLayoutManager layoutManager) {
            super(layoutManager);
            this.activity = activity;

        }
    }

    class ShowLoadingRunnable implements Runnable {

        final Search2Activity activity;

        @Override
        public void run() {
            // Removing first means repeated posts leave only one footer.
            activity.adapter.removeLoadingFooter();
            activity.adapter.addLoadingFooter();
        }

        ShowLoadingRunnable(Search2Activity activity) {
            this.activity = activity;
        }
    }

    class ResultConsumer implements Consumer<List<GoogleSearchResult>> {

        final Search2Activity activity;
        int page;

        @Override
        public void accept(List<GoogleSearchResult> googleSearchResults) throws Exception {
            activity.adapter.removeLoadingFooter();

            activity.mGoogleSearchResults.addAll(googleSearchResults);
            // The insert position is the item count minus the batch size. For instance, a count of
            // 30 after adding 10 results marks positions 20 to 29 as new.
            activity.adapter.notifyItemRangeInserted(activity.adapter.getItemCount() - googleSearchResults.size(), googleSearchResults.size());

            activity.adapter.setSearchOption(mSearchOption);
            // The page is recorded only on success, so after a failure the next request asks for
            // the same page again.
            activity.mCurrentPage = page;
            activity.loading = false;
        }

        ResultConsumer(Search2Activity activity, int page) {
            this.activity = activity;
            this.page = page;
        }
    }

    class ErrorConsumer implements Consumer<Throwable> {

        final Search2Activity activity;

        @Override
        public void accept(Throwable throwable) throws Exception {
            // Clearing the flag lets a later scroll or ReloadEvent try the same page again.
            activity.loading = false;
            adapter.showLoadError();
        }

        ErrorConsumer(Search2Activity activity) {
            this.activity = activity;

        }
    }

    class QueryTextListener implements android.support.v7.widget.SearchView.OnQueryTextListener {

        final Search2Activity activity;

        @Override
        public boolean onQueryTextSubmit(String query) {
            // loadPage passes mSearchOption to the API, so the new text has to be stored here
            // first.
            activity.mSearchOption.query = query;
            activity.mGoogleSearchResults.clear();
            activity.adapter.setResults(activity.mGoogleSearchResults);
            // Page, list and scroll-listener state are reset together, and the requests of the
            // previous query dropped, so the new query starts cleanly at page 1.
            activity.disposables.clear();
            activity.mCurrentPage = 0;
            activity.scrollListener.resetState();

            // Load the first page
            activity.loadPage(1);

            //hide soft keyboard
            searchView.clearFocus();

            // The query is added to saved history only while the history setting is on.
            if (SettingsPreferences.isSearchHistoryEnabled(Search2Activity.this)) {
                SearchHistoryPreferences.save(activity, activity.mSearchOption.query);
            }

            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            // Empty text starts no request and leaves the current suggestion cursor in place.
            if (!newText.equals("")) {
                disposables.add(GoogleSuggestApi.suggest(newText)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SuggestConsumer(this), new SuggestErrorConsumer(this)));
            }
            return true;
        }

        QueryTextListener(Search2Activity activity) {
            this.activity = activity;
        }

        class SuggestErrorConsumer implements Consumer<Throwable> {

            final QueryTextListener listener;

            /**
             * A failed suggestion request leaves the previous suggestions showing.
             */
            @Override
            public void accept(Throwable throwable) throws Exception {

            }

            SuggestErrorConsumer(QueryTextListener listener) {
                this.listener = listener;
            }
        }

        class SuggestConsumer implements Consumer<List<String>> {

            final QueryTextListener listener;

            @Override
            public void accept(List<String> list) throws Exception {

                // CursorAdapter needs an "_id" column, and the row index serves as it. "suggestion"
                // must match the column named for the adapter in onCreate.
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "suggestion"});
                for (int i = 0; i < list.size(); i++) {
                    cursor.addRow(new Object[]{i, list.get(i)});
                }
                // changeCursor swaps in the new rows and closes the previous cursor.
                listener.activity.suggestionAdapter.changeCursor(cursor);
            }

            SuggestConsumer(QueryTextListener listener) {
                this.listener = listener;
            }
        }
    }

    class SuggestionListener implements android.support.v7.widget.SearchView.OnSuggestionListener {

        final Search2Activity activity;

        @Override
        public boolean onSuggestionSelect(int position) {
            // Returning true tells SearchView the selection is handled, so it does not rewrite the
            // query text while suggestions are browsed.
            return true;
        }

        @Override
        public boolean onSuggestionClick(int position) {
            // The returned cursor is positioned at the clicked row. Column 1 is "suggestion",
            // following the column order set in SuggestConsumer.
            MatrixCursor cursor = (MatrixCursor) activity.suggestionAdapter.getItem(position);
            String txt = cursor.getString(1);
            activity.mSearchOption.query = txt;
            // Submitting goes through onQueryTextSubmit, so a clicked suggestion runs a full new
            // search from page 1.
            activity.searchView.setQuery(txt, true);
            activity.searchView.clearFocus();
            return true;
        }

        SuggestionListener(Search2Activity activity) {
            this.activity = activity;
        }
    }

    /**
     * Collapsing the action item finishes the activity. Returning false leaves the item expanded
     * while the activity closes.
     */
    class ActionExpandListener implements MenuItemCompat.OnActionExpandListener {

        final Search2Activity activity;

        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {

            activity.finish();
            return false;
        }

        ActionExpandListener(Search2Activity activity) {
            this.activity = activity;
        }
    }

    /**
     * Delivered on the main thread, and only between onResume and onPause, while the activity is
     * registered. It loads the next page unless a load is already running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadEvent event) {
        if (!loading) {
            loadPage(mCurrentPage + 1);
        }
    }
}
