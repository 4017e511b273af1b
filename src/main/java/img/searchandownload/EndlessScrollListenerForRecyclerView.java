package img.searchandownload;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore while the user scrolls down with the last rows of a staggered grid in view.
 * The callers keep their own loading flag, so a retry after a failed page needs only another
 * scroll.
 */
public abstract class EndlessScrollListenerForRecyclerView extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 4;

    private final StaggeredGridLayoutManager layoutManager;
    private int lastVisiblePosition;

    public EndlessScrollListenerForRecyclerView(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) {
            return;
        }
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            lastVisiblePosition = Math.max(lastVisiblePosition, position);
        }
        if (lastVisiblePosition + VISIBLE_THRESHOLD >= layoutManager.getItemCount()) {
            onLoadMore();
        }
    }

    /**
     * Forgets the last row seen, for a list that starts again from its first page.
     */
    public void resetState() {
        lastVisiblePosition = 0;
    }
}
