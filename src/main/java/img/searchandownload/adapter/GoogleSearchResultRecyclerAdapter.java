/*
 * Feeds a staggered grid of image search results, each bound with its thumbnail, plus an optional
 * loading footer row after them. The footer flag adds one row and marks position results.size() as
 * view type 2; callers switch the footer and the load-error state on and off, and the footer's
 * reload button clears the error and posts a ReloadEvent for the next attempt. Tapping a result
 * opens the detail screen with the whole result list, the tapped index and the search option.
 */
package img.searchandownload.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import img.searchandownload.GlideApp;
import img.searchandownload.R;
import img.searchandownload.activity.Detail2Activity;
import img.searchandownload.api.GoogleSearchResult;
import img.searchandownload.event.ReloadEvent;
import img.searchandownload.search.SearchOption;
import img.searchandownload.util.PreconditionUtil;
import img.searchandownload.view.AdjustableImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GoogleSearchResultRecyclerAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<GoogleSearchResult> results = new ArrayList<>();
    /**
     * When true, one extra row after the results shows either the spinner or the load error.
     */
    private boolean loadingFooterShown = false;
    public boolean loadFailed = false;
    public SearchOption searchOption;

    public GoogleSearchResultRecyclerAdapter(@NonNull Context context) {
        this.context = context;
        PreconditionUtil.checkNotNull(context);
    }

    public void setSearchOption(@NonNull SearchOption searchOption) {
        PreconditionUtil.checkNotNull(searchOption);
        this.searchOption = searchOption;
    }

    /**
     * Stores the caller's list itself and redraws every row.
     */
    public void setResults(@NonNull ArrayList<GoogleSearchResult> results) {
        PreconditionUtil.checkNotNull(results);
        this.results = results;
        notifyDataSetChanged();
    }

    public int getResultCount() {
        return results.size();
    }

    /**
     * The flag is set before notifying, so getItemCount() − 1 is the new footer's index: with 20
     * results it reports an insert at 20. A second call while shown does nothing.
     */
    public void addLoadingFooter() {
        if (!loadingFooterShown) {
            loadingFooterShown = true;
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeLoadingFooter() {
        if (loadingFooterShown) {
            loadingFooterShown = false;
            // The flag is cleared first, so getItemCount() now equals the footer's former index,
            // for example 20 with 20 results.
            notifyItemRemoved(getItemCount());
        }
    }

    public void showLoadError() {
        loadFailed = true;
        // Rebinds the last row, which is the footer while it is shown, so its holder switches to
        // the error layout.
        notifyItemChanged(getItemCount() - 1, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 2 builds the footer row; every other type builds an image item.
        if (viewType == 2) {
            return new ProgressViewHolder(this, LayoutInflater.from(context).inflate(R.layout.progress_item, parent, false));
        } else {
            return new ImageViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).bind();
        } else {
            // position is an index into results here; a subclass that adds rows before the results
            // passes an already shifted position.
            GoogleSearchResult result = results.get(position);
            ((ImageViewHolder) holder).bind(result);
        }
    }

    @Override
    public int getItemCount() {
        if (loadingFooterShown) {
            return results.size() + 1;
        }
        return results.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last result is the footer, and only while it is shown:
        // with 20 results, position 20.
        if (results.size() == position && loadingFooterShown) return 2;
        return 1;
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout errorLayout;
        ProgressBar progressBar;
        Button reloadButton;

        ProgressViewHolder(GoogleSearchResultRecyclerAdapter adapter, View view) {
            super(view);
            errorLayout = view.findViewById(R.id.error_info);
            progressBar = view.findViewById(R.id.progressbar_loading);
            reloadButton = view.findViewById(R.id.reload_button);
            reloadButton.setOnClickListener(new ReloadClickListener());
        }

        public void bind() {
            // Full span keeps the footer on its own line across all columns, and loadFailed
            // chooses the error layout over the spinner.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
            if (loadFailed) {
                progressBar.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }
        }

        class ReloadClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Clearing the flag and rebinding the footer brings the spinner back before the
                // ReloadEvent subscriber loads again.
                loadFailed = false;
                notifyItemChanged(getItemCount() - 1, null);
                EventBus.getDefault().post(new ReloadEvent());
            }
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AdjustableImageView imageView;
        final GoogleSearchResultRecyclerAdapter adapter;

        private ImageViewHolder(GoogleSearchResultRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            imageView = itemView.findViewById(R.id.image_item);
            itemView.setOnClickListener(this);
        }

        public void bind(GoogleSearchResult result) {
            // Gives the view the result's width and height before the thumbnail arrives; the
            // placeholder image shows until the thumbnail loads.
            imageView.setImageSize(result.width, result.height);

            GlideApp.with(adapter.context)
                    .load(result.thumbnailUrl).dontAnimate()
                    .placeholder(R.drawable.dummy_image)
                    .into(imageView);
        }

        @Override
        public void onClick(View v) {
            // Subtracts the rows before the results, which are the rows that are neither results
            // nor the footer after them, from the layout position. For example,
            // DetailRecyclerAdapter with 10 results has 11 rows besides the footer, so layout
            // position 3 opens result 2.
            final int pos = getLayoutPosition() - (adapter.getItemCount() - adapter.results.size() - (adapter.loadingFooterShown ? 1 : 0));
            Intent intent = Detail2Activity.createIntent(adapter.context, adapter.results, pos, adapter.searchOption);
            // NEW_TASK lets the detail screen start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.context.startActivity(intent);
        }
    }
}
