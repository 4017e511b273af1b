/*
 * Shows a list of past search queries, each row with a text that starts a new search and a button
 * that deletes it. onCreateViewHolder builds a HistoryViewHolder, and its two nested listeners
 * reach the shared context and items list through the holder's adapter reference. onBindViewHolder
 * writes the row position into the text view's id and the query into its text. The delete listener
 * reads that id back to remove the right entry from both the stored history and the list.
 * getItemCount caps the rows at limit when one is set.
 */
package img.searchandownload.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import img.searchandownload.R;
import img.searchandownload.SearchHistoryPreferences;
import img.searchandownload.activity.Search2Activity;
import img.searchandownload.search.SearchOption;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Row cap read by getItemCount; the default -1 shows every item.
     */
    private int limit = -1;
    /**
     * Public and replaced wholesale by setItems and clearItems, while the delete listener removes
     * entries from it in place.
     */
    public List<String> items = new ArrayList<>();
    public Context context;

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        ImageButton deleteButton;
        TextView textView;
        final HistoryRecyclerViewAdapter adapter;
        /**
         * Both listeners keep an adapter field but reach the adapter through holder.adapter, which
         * is the same instance.
         */
        class SearchClickListener implements View.OnClickListener {
            final HistoryViewHolder holder;
            final HistoryRecyclerViewAdapter adapter;
            SearchClickListener(HistoryViewHolder holder, HistoryRecyclerViewAdapter adapter) {
                this.holder = holder;
                this.adapter = adapter;
            }
            @Override
            public void onClick(View v) {
                // The text view is disabled only while the intent is built and started, and is
                // enabled again within the same click.
                this.holder.textView.setEnabled(false);
                String query = this.holder.textView.getText().toString();
                // A fresh SearchOption gets only the query set, so every other option keeps
                // whatever the SearchOption constructor gives it.
                SearchOption option = new SearchOption(this.holder.adapter.context);
                option.query = query;
                Intent intent = Search2Activity.newIntent(this.holder.adapter.context, option);
                // NEW_TASK lets startActivity run from a context that is not an Activity, since
                // the adapter only holds a plain Context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.holder.adapter.context.startActivity(intent);
                this.holder.textView.setEnabled(true);
            }
        }
        class DeleteClickListener implements View.OnClickListener {
            final HistoryViewHolder holder;
            final HistoryRecyclerViewAdapter adapter;
            DeleteClickListener(HistoryViewHolder holder, HistoryRecyclerViewAdapter adapter) {
                this.holder = holder;
                this.adapter = adapter;
            }
            @Override
            public void onClick(View v) {
                this.holder.deleteButton.setEnabled(false);
                // The entry is removed from stored history by its text first, then from the
                // in-memory list by position, so both stay in step.
                SearchHistoryPreferences.removeHistory(this.holder.adapter.context, this.holder.textView.getText().toString());
                // The text view's id holds the item position (set in onBindViewHolder)
                this.holder.adapter.items.remove(this.holder.textView.getId());
                // A full refresh makes every visible row rebind, which rewrites each text view's
                // id to its new position; without it, ids after the removed row would point one
                // past their item.
                this.holder.adapter.notifyDataSetChanged();
                this.holder.deleteButton.setEnabled(true);
            }
        }
        public HistoryViewHolder(HistoryRecyclerViewAdapter adapter, View view) {
            super(view);
            deleteButton = view.findViewById(R.id.imagebutton_delete_history);
            textView = view.findViewById(R.id.textview_history);
            this.adapter = adapter;

            this.textView.setSelected(true);
            this.textView.setOnClickListener(new SearchClickListener(this, adapter));
            this.deleteButton.setOnClickListener(new DeleteClickListener(this, adapter));
        }
    }
    public HistoryRecyclerViewAdapter(Context context) {
        this.context = context;
    }
    /**
     * The caller's list itself is kept, not a copy, so deletions made in this adapter also shrink
     * that list.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public void clearItems() {
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_history_new, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
            // setId replaces the layout id of the text view with the position, so findViewById by
            // the layout id no longer finds it after binding.
            historyViewHolder.textView.setId(position);
            historyViewHolder.textView.setText(this.items.get(position));
        }
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int getItemCount() {
        // -1 means no limit
        if (this.limit != -1) {
            // With 12 items and a limit of 5 this returns 5; with 3 items it returns 3; a limit of
            // 0 shows no rows.
            return Math.min(this.items.size(), this.limit);
        }
        return this.items.size();
    }
}
