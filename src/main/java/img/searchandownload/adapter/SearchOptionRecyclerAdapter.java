/*
 * Shows the four search filters (type, color, size and time) as rows, plus a fifth row with a
 * submit button, and all of them edit one shared SearchOption. onBindViewHolder fills rows 0 to 3
 * with a title, the label of the current value and a click listener. Tapping a row builds labels
 * for every constant of that filter's enum and opens SearchNavigationPopup with the current one
 * preselected. The popup listener writes the chosen constant back into searchOption and relabels
 * the row. The submit row hands the same searchOption to Search2Activity, so it carries every
 * choice made so far.
 */
package img.searchandownload.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import img.searchandownload.R;
import img.searchandownload.SearchNavigationPopup;
import img.searchandownload.activity.Search2Activity;
import img.searchandownload.search.SearchColor;
import img.searchandownload.search.SearchOption;
import img.searchandownload.search.SearchSize;
import img.searchandownload.search.SearchTime;
import img.searchandownload.search.SearchType;

import java.util.ArrayList;

public class SearchOptionRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Shared by all rows and changed in place by every popup listener; the submit row reads it
     * only at click time.
     */
    public SearchOption searchOption;
    public Context context;

    public SearchOptionRecyclerAdapter(Context context, SearchOption searchOption) {
        this.context = context;
        this.searchOption = searchOption;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is returned by getItemViewType for the last position only, so just one submit row
        // is ever created per binding pass.
        if (viewType == 1) {
            return new SubmitButtonAreaViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_common_search_option_submit_button, parent, false));
        }
        return new SearchOptionViewHolder(this, LayoutInflater.from(context).inflate(R.layout.item_common_search_option, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The submit row has nothing to bind; its button listener is wired once in the holder's
        // constructor.
        if (holder instanceof SubmitButtonAreaViewHolder) {
        } else {
            SearchOptionViewHolder viewHolder = (SearchOptionViewHolder) holder;
            // Each position maps to one filter, and each case must pair its title, its
            // searchOption field and its listener, or a row would show one filter and edit
            // another.
            switch (position) {
                case 0:
                    viewHolder.titleView.setText(R.string.type);
                    // The label comes from the enum value currently stored, so a pick made in the
                    // popup stays on screen after the row is rebound.
                    viewHolder.statusView.setText(searchOption.type.getLabel(context.getResources()));
                    // A new listener is attached on every bind and replaces the old one, so a
                    // recycled holder always edits the filter for its current position.
                    viewHolder.itemArea.setOnClickListener(new TypeClickListener(this, viewHolder));
                    break;
                case 1:
                    viewHolder.titleView.setText(R.string.color);
                    viewHolder.statusView.setText(searchOption.color.getLabel(context.getResources()));
                    viewHolder.itemArea.setOnClickListener(new ColorClickListener(this, viewHolder));
                    break;
                case 2:
                    viewHolder.titleView.setText(R.string.size);
                    viewHolder.statusView.setText(searchOption.size.getLabel(context.getResources()));
                    viewHolder.itemArea.setOnClickListener(new SizeClickListener(this, viewHolder));
                    break;
                case 3:
                    viewHolder.titleView.setText(R.string.time);
                    viewHolder.statusView.setText(searchOption.time.getLabel(context.getResources()));
                    viewHolder.itemArea.setOnClickListener(new TimeClickListener(this, viewHolder));
                    break;
            }
        }
    }

    /**
     * Holds one filter row, where titleView names the filter and statusView shows its current
     * value.
     */
    class SearchOptionViewHolder extends RecyclerView.ViewHolder {
        final SearchOptionRecyclerAdapter adapter;
        public LinearLayout itemArea;
        public final TextView titleView;
        public final TextView statusView;

        private SearchOptionViewHolder(SearchOptionRecyclerAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            itemArea = view.findViewById(R.id.search_option_item_area);
            titleView = view.findViewById(R.id.textview_title);
            statusView = view.findViewById(R.id.textview_current_status);
        }
    }

    /**
     * Opens the type picker for this row and applies the chosen SearchType to the shared option.
     */
    class TypeClickListener implements View.OnClickListener {
        final SearchOptionRecyclerAdapter adapter;
        final SearchOptionViewHolder holder;
        class TypePopupListener implements SearchPopupRecyclerViewAdapter.OnClickListener {
            final TypeClickListener clickListener;
            /**
             * The same array the labels were built from, so a popup position indexes the matching
             * constant.
             */
            final SearchType[] types;
            TypePopupListener(TypeClickListener clickListener, SearchType[] types) {
                this.clickListener = clickListener;
                this.types = types;
            }

            /**
             * Same effect as onItemClick: it stores types[position] and relabels the row.
             */
            public void onItemSelected(View v, int position) {
                this.clickListener.adapter.searchOption.type = types[position];
                this.clickListener.holder.statusView.setText(this.clickListener.adapter.searchOption.type.getLabel(this.clickListener.adapter.context.getResources()));
            }

            @Override
            public void onItemClick(View v, int position) {
                // Stores the pick and updates only this holder's status text, without notifying
                // the adapter, so other rows are not rebound.
                this.clickListener.adapter.searchOption.type = types[position];
                this.clickListener.holder.statusView.setText(this.clickListener.adapter.searchOption.type.getLabel(this.clickListener.adapter.context.getResources()));
            }
        }

        TypeClickListener(SearchOptionRecyclerAdapter adapter, SearchOptionViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            final ArrayList<String> values = new ArrayList<>();
            // Stays 0 when no constant equals the current type, so the first entry is preselected
            // in that case.
            int currentIndex = 0;
            final SearchType[] types = SearchType.values();
            for (SearchType type : types) {
                if (type == adapter.searchOption.type) {
                    // values() lists constants in ordinal order, so the ordinal equals the index
                    // of that label in values; for the third constant, ordinal 2 preselects the
                    // third row.
                    currentIndex = type.ordinal();
                }
                values.add(type.getLabel(adapter.context.getResources()));
            }
            // Passes the popup title, all labels, the preselected index and a listener that maps
            // the picked index back through types.
            SearchNavigationPopup.show(adapter.context, adapter.context.getResources().getString(R.string.type), values, currentIndex, new TypePopupListener(this, types));
        }
    }

    /**
     * Same flow as TypeClickListener, applied to SearchSize and searchOption.size.
     */
    class SizeClickListener implements View.OnClickListener {
        final SearchOptionRecyclerAdapter adapter;
        final SearchOptionViewHolder holder;
        class SizePopupListener implements SearchPopupRecyclerViewAdapter.OnClickListener {
            final SizeClickListener clickListener;
            final SearchSize[] sizes;

            SizePopupListener(SizeClickListener clickListener, SearchSize[] sizes) {
                this.clickListener = clickListener;
                this.sizes = sizes;
            }

            public void onItemSelected(View v, int position) {
                this.clickListener.adapter.searchOption.size = sizes[position];
                this.clickListener.holder.statusView.setText(this.clickListener.adapter.searchOption.size.getLabel(this.clickListener.adapter.context.getResources()));
            }

            @Override
            public void onItemClick(View v, int position) {
                // Writes the picked size into the shared option and refreshes only this row's
                // status text.
                this.clickListener.adapter.searchOption.size = sizes[position];
                this.clickListener.holder.statusView.setText(this.clickListener.adapter.searchOption.size.getLabel(this.clickListener.adapter.context.getResources()));
            }
        }
        SizeClickListener(SearchOptionRecyclerAdapter adapter, SearchOptionViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            final ArrayList<String> values = new ArrayList<>();
            int currentIndex = 0;
            // Labels and the listener's array both come from this one values() call, so indices
            // line up.
            final SearchSize[] sizes = SearchSize.values();
            for (SearchSize size : sizes) {
                if (size == adapter.searchOption.size) {
                    currentIndex = size.ordinal();
                }
                values.add(size.getLabel(adapter.context.getResources()));
            }
            // The current size's ordinal is passed as the preselected row; it falls back to 0 when
            // no size matches.
            SearchNavigationPopup.show(adapter.context, adapter.context.getResources().getString(R.string.size), values, currentIndex, new SizePopupListener(this, sizes));
        }
    }

    /**
     * Same flow as TypeClickListener, applied to SearchTime and searchOption.time.
     */
    class TimeClickListener implements View.OnClickListener {
        final SearchOptionRecyclerAdapter adapter;
        final SearchOptionViewHolder holder;
        class TimePopupListener implements SearchPopupRecyclerViewAdapter.OnClickListener {
            final TimeClickListener clickListener;
            final SearchTime[] times;

            TimePopupListener(TimeClickListener clickListener, SearchTime[] times) {
                this.clickListener = clickListener;
                this.times = times;
            }

            public void onItemSelected(View v, int position) {
                this.clickListener.adapter.searchOption.time = times[position];
                this.clickListener.holder.statusView.setText(this.clickListener.adapter.searchOption.time.getLabel(this.clickListener.adapter.context.getResources()));
            }

            @Override
            public void onItemClick(View v, int position) {
                // Writes the picked time into the shared option and refreshes only this row's
                // status text.
                this.clickListener.adapter.searchOption.time = times[position];
                this.clickListener.holder.statusView.setText(this.clickListener.adapter.searchOption.time.getLabel(this.clickListener.adapter.context.getResources()));
            }
        }
        TimeClickListener(SearchOptionRecyclerAdapter adapter, SearchOptionViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            final ArrayList<String> values = new ArrayList<>();
            int currentIndex = 0;
            final SearchTime[] times = SearchTime.values();
            for (SearchTime time : times) {
                if (time == adapter.searchOption.time) {
                    currentIndex = time.ordinal();
                }
                values.add(time.getLabel(adapter.context.getResources()));
            }
            // Opens the time picker with every time label, the current one preselected.
            SearchNavigationPopup.show(adapter.context, adapter.context.getResources().getString(R.string.time), values, currentIndex, new TimePopupListener(this, times));
        }
    }

    /**
     * Same flow as TypeClickListener, applied to SearchColor and searchOption.color.
     */
    class ColorClickListener implements View.OnClickListener {
        final SearchOptionRecyclerAdapter adapter;
        final SearchOptionViewHolder holder;
        class ColorPopupListener implements SearchPopupRecyclerViewAdapter.OnClickListener {
            final ColorClickListener clickListener;
            final SearchColor[] colors;

            ColorPopupListener(ColorClickListener clickListener, SearchColor[] colors) {
                this.clickListener = clickListener;
                this.colors = colors;
            }

            public void onItemSelected(View v, int position) {
                this.clickListener.adapter.searchOption.color = colors[position];
                this.clickListener.holder.statusView.setText(this.clickListener.adapter.searchOption.color.getLabel(this.clickListener.adapter.context.getResources()));
            }

            @Override
            public void onItemClick(View v, int position) {
                // Writes the picked color into the shared option and refreshes only this row's
                // status text.
                this.clickListener.adapter.searchOption.color = colors[position];
                this.clickListener.holder.statusView.setText(this.clickListener.adapter.searchOption.color.getLabel(this.clickListener.adapter.context.getResources()));
            }
        }
        ColorClickListener(SearchOptionRecyclerAdapter adapter, SearchOptionViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            final ArrayList<String> values = new ArrayList<>();
            int currentIndex = 0;
            final SearchColor[] colors= SearchColor.values();
            for (SearchColor color : colors) {
                if (color == adapter.searchOption.color) {
                    currentIndex = color.ordinal();
                }
                values.add(color.getLabel(adapter.context.getResources()));
            }
            // Opens the color picker with every color label, the current one preselected.
            SearchNavigationPopup.show(adapter.context, adapter.context.getResources().getString(R.string.color), values, currentIndex, new ColorPopupListener(this, colors));
        }
    }

    /**
     * Last row of the list; a click starts the search with the options as they stand.
     */
    class SubmitButtonAreaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final SearchOptionRecyclerAdapter adapter;
        private final Button submitButton;

        public SubmitButtonAreaViewHolder(SearchOptionRecyclerAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            submitButton = view.findViewById(R.id.button_submit);
            submitButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the shared searchOption, so every popup pick made earlier is included in the
            // intent.
            Intent intent = Search2Activity.newIntent(adapter.context, adapter.searchOption);
            // NEW_TASK lets startActivity run from a plain Context rather than an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adapter.context.startActivity(intent);
        }
    }

    // The last row holds the submit button
    @Override
    public int getItemViewType(int position) {
        // With a count of 5, only position 4 returns type 1.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }
    @Override
    public int getItemCount() {
        // Fixed count. Position 4 is the submit row, and positions 0 to 3 use the option layout.
        return 5;
    }
}
