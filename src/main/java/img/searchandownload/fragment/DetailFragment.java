/*
 * Shows images related to one chosen search result in a staggered grid and pages more in as the
 * user scrolls or a reload event arrives. The search option and the chosen result travel in the
 * argument bundle; the fragment instance is retained, so the results list, page number and search
 * option survive view recreation. Each page goes through loadPage, which flags loading, resets the
 * skeleton footer and subscribes an Rx query whose consumers append results or show an error and
 * clear the flag. The first request also fetches a similar-search hint, which is stored in the
 * search option and reused for every later page.
 */
package img.searchandownload.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import img.searchandownload.EndlessScrollListenerForRecyclerView;
import img.searchandownload.R;
import img.searchandownload.adapter.DetailRecyclerAdapter;
import img.searchandownload.api.GoogleImageSearchApi;
import img.searchandownload.api.GoogleSearchResult;
import img.searchandownload.event.ReloadEvent;
import img.searchandownload.search.SearchOption;
import img.searchandownload.util.PreconditionUtil;
import img.searchandownload.util.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailFragment extends Fragment{

    /**
     * The result whose related images are shown; read from the arguments on each activity creation
     * and passed to the adapter.
     */
    GoogleSearchResult searchResult;
    RecyclerView recyclerView;
    DetailRecyclerAdapter adapter;
    StaggeredGridLayoutManager layoutManager;
    SearchOption searchOption;
    /**
     * Last page that loaded successfully, starting at 0; the next request asks for page + 1.
     */
    int page;
    /**
     * Set while a request is in flight so scroll and reload triggers never start a second one;
     * cleared by both the result and error consumers.
     */
    boolean loading = false;

    /**
     * Holds in-flight subscriptions so onDestroyView can drop them before their consumers touch a
     * dead view; clear() keeps it usable for later pages.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * False until the hint fetch succeeds; QueryFunction then sets it so later pages skip the hint
     * and search directly.
     */
    boolean useSimilarQuery = false;

    /**
     * Both values are stored as Serializable arguments, and retained-instance mode keeps the
     * fragment's fields across configuration changes.
     */
    public static DetailFragment newInstance(@NonNull SearchOption searchOption, @NonNull GoogleSearchResult result) {
        PreconditionUtil.checkNotNull(searchOption);
        PreconditionUtil.checkNotNull(result);

        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("search_option", searchOption);
        bundle.putSerializable("google_search_result", result);
        fragment.setRetainInstance(true);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Backs the adapter's list; because the instance is retained, results loaded earlier are still
     * here when the view is rebuilt.
     */
    ArrayList<GoogleSearchResult> results = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, null);

        recyclerView = view.findViewById(R.id.detail_recyclerview);
        return view;
    }

    @Override
    public void onDestroyView() {

        // Removes both scroll listeners so a rebuilt view does not end up with duplicates.
        recyclerView.clearOnScrollListeners();
        disposables.clear();

        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();

        recyclerView.setHasFixedSize(true);
        layoutManager = new StaggeredGridLayoutManager(ViewUtil.getColumnCount(), StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);

        // The result is re-read on every creation, while searchOption is read only on first load;
        // on later creations the retained value is used.
        searchResult = (GoogleSearchResult) bundle.getSerializable("google_search_result");
        adapter = new DetailRecyclerAdapter(getContext(), searchResult);
        adapter.setResults(results);

        // Only on first display is the search option read and the one-shot listener added that
        // requests page 1 on the first scroll-state change.
        if (adapter.getResultCount() == 0) {   //表示するファイルがなければ初期化
            searchOption  = (SearchOption) bundle.getSerializable("search_option");
            adapter.addLoadingFooter();  //skeleton display
            recyclerView.addOnScrollListener(new ScrollStopListener(this));
        }
        adapter.setSearchOption(searchOption);

        // Endless scroll
        recyclerView.addOnScrollListener(new ScrollLoadListener(this, layoutManager));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

    }

    public void loadPage(int page) {
        loading = true;
        // Posted to the current thread's queue, so the footer is reset after the calling scroll or
        // event callback returns rather than inside it.
        new Handler().post(new ResetRunnable(this));

        Locale locale = getResources().getConfiguration().locale;
        Observable<List<GoogleSearchResult>> query;
        // The hint branch runs until its first success: its flatMap stores the hint and flips the
        // flag, so a failed hint fetch is retried on the next attempt.
        if (useSimilarQuery) {
            query = GoogleImageSearchApi.search(searchOption, page);
        } else {
            query = GoogleImageSearchApi.fetchSimilarSearchHint(
                    searchOption.query, searchResult.imageId, searchResult.imageUrl, locale)
                    .flatMap(new QueryFunction(this, page));
        }

        // Network work runs on the IO scheduler; both consumers run on the main thread because
        // they change the adapter and fields the UI reads.
        disposables.add(
            query
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(this, page), new ErrorConsumer(this))
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload events are received only between onResume and onPause, so a paused fragment never
        // starts a load.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReloadEvent event) {
        // Skipped while a request is pending; otherwise requests the page after the last
        // successful one.
        if (!loading) {
            loadPage(page + 1);
        }
    }



    class ScrollStopListener extends RecyclerView.OnScrollListener {
        final DetailFragment fragment;

        ScrollStopListener(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The listener removes itself so page 1 is requested only once, and skips the request
            // when the endless scroll or a reload has already started it.
            if (!fragment.loading) {
                fragment.loadPage(1);
            }
            fragment.recyclerView.removeOnScrollListener(this);
        }
    }

    class ScrollLoadListener extends EndlessScrollListenerForRecyclerView {
        final DetailFragment fragment;

        ScrollLoadListener(DetailFragment fragment, StaggeredGridLayoutManager layoutManager) {
            super(layoutManager);
            this.fragment = fragment;
        }

        @Override
        public void onLoadMore() {

            if (!fragment.loading) {
                fragment.loadPage(fragment.page + 1);
            }
        }
    }

    /**
     * Removing then adding the footer leaves exactly one skeleton footer at the end, whether or
     * not one was already showing.
     */
    class ResetRunnable implements Runnable {
        final DetailFragment fragment;

        ResetRunnable(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.adapter.removeLoadingFooter();
            fragment.adapter.addLoadingFooter();    //skeleton display
        }
    }

    class ErrorConsumer implements Consumer<Throwable> {
        final DetailFragment fragment;

        ErrorConsumer(DetailFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            // page is not advanced, so the next trigger requests the same page number again.
            fragment.adapter.showLoadError();
            fragment.loading = false;
        }
    }

    class QueryFunction implements Function<String,ObservableSource<List<GoogleSearchResult>>> {

        final DetailFragment fragment;
        final int page;
        QueryFunction(DetailFragment fragment, int page) {
            this.fragment = fragment;
            this.page = page;
        }

        @Override
        public ObservableSource<List<GoogleSearchResult>> apply(@NonNull String query) throws Exception {
            // Mutates the shared search option, so the hint also reaches the adapter through
            // ResultConsumer's setSearchOption call.
            fragment.searchOption.similarSearchHint = query;
            fragment.useSimilarQuery = true;
            return GoogleImageSearchApi.search(fragment.searchOption, page);
        }
    }

    class ResultConsumer implements Consumer<List<GoogleSearchResult>> {

        final DetailFragment fragment;
        final int page;
        ResultConsumer(DetailFragment fragment, int page) {
            this.fragment = fragment;
            this.page = page;
        }

        @Override
        public void accept(List<GoogleSearchResult> results) throws Exception {
            // The footer is removed before insertion so the inserted range is computed from result
            // items alone.
            adapter.removeLoadingFooter();
            DetailFragment.this.results.addAll(results);
            // The range start is derived after the append: if the adapter then reports 30 items
            // for 10 new results, positions 20 to 29 are announced. The parameter named results
            // shadows the field, which is why the field is reached through DetailFragment.this.
            adapter.notifyItemRangeInserted(fragment.adapter.getItemCount() - results.size(), results.size());
            adapter.setSearchOption(fragment.searchOption);

            // page advances only on success, so onLoadMore and reload events always request the
            // page after the last one that arrived.
            DetailFragment.this.page = page;
            DetailFragment.this.loading = false;
        }
    }
}
