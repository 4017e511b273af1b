/*
 * Lists text labels as single-choice rows with a radio button and tracks the checked row in
 * selectedPosition. A row click stores its layout position, rebinds all rows so only that one is
 * checked, then reports the position through OnClickListener.
 */
package img.searchandownload.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import img.searchandownload.R;

import java.util.ArrayList;
import java.util.List;

public class SearchPopupRecyclerViewAdapter extends RecyclerView.Adapter {
    private ArrayList<String> items;
    public OnClickListener listener;
    /**
     * Defaults to 0, so the first row is checked unless setSelectedPosition is called.
     */
    public int selectedPosition = 0;
    private Context context;

    public SearchPopupRecyclerViewAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }
    /**
     * Appends to the existing items rather than replacing them, so calling it twice lists the
     * labels twice.
     */
    public void addItems(List<String> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    class SearchOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final SearchPopupRecyclerViewAdapter adapter;
        public TextView nameView;
        public RadioButton radioButton;

        private SearchOptionViewHolder(SearchPopupRecyclerViewAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            nameView = view.findViewById(R.id.name_textview);
            radioButton = view.findViewById(R.id.radio_button);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position is the row as currently drawn, which the listener uses to index
            // its own array.
            this.adapter.selectedPosition = this.getLayoutPosition();
            // Rebinds every row so the previously checked radio button is cleared.
            this.adapter.notifyDataSetChanged();
            // listener must be set before any row is clicked, since it is called without a null
            // check.
            this.adapter.listener.onItemClick(v, this.adapter.selectedPosition);
        }
    }
    public interface OnClickListener {
        void onItemClick(View v, int position);
    }
    /**
     * Does not notify, so call it before rows are bound, or refresh afterwards, for the radio
     * buttons to change.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchOptionViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.item_search_option, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchOptionViewHolder viewHolder = (SearchOptionViewHolder) holder;
        viewHolder.nameView.setText(this.items.get(position));
        // The checked state is set both ways because a recycled row keeps whatever state it last
        // had.
        if (position == this.selectedPosition) {
            viewHolder.radioButton.setChecked(true);
        } else {
            viewHolder.radioButton.setChecked(false);
        }
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
