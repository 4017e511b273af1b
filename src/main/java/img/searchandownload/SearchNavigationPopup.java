/*
 * Builds the dialog in code. An adapter is filled with the values and the current index is marked.
 * A vertical RecyclerView holds the adapter, and an AlertDialog uses that view. The wrapping click
 * listener is set after create, because it needs the dialog in order to dismiss it.
 */
package img.searchandownload;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import img.searchandownload.adapter.SearchPopupRecyclerViewAdapter;

import java.util.List;

/**
 * A dialog of radio rows, one per value, with the current one checked. A choice goes to the
 * listener and closes the dialog.
 */
public class SearchNavigationPopup {

    public static AlertDialog show(Context context, String title, List<String> values, int currentIndex,
                                   final SearchPopupRecyclerViewAdapter.OnClickListener listener) {
        SearchPopupRecyclerViewAdapter adapter = new SearchPopupRecyclerViewAdapter(context);
        adapter.addItems(values);
        adapter.setSelectedPosition(currentIndex);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(recyclerView).create();
        adapter.setListener(new SearchPopupRecyclerViewAdapter.OnClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The caller hears the choice first; the dialog closes only after its listener
                // returns.
                listener.onItemClick(v, position);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The dialog is already showing when returned, so the caller can dismiss it early.
        return dialog;
    }
}
