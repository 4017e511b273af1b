/*
 * Shows saved search queries in a vertical list, with the last stored entry at the top, and a back
 * button that closes the screen.
 */
package img.searchandownload.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import img.searchandownload.R;
import img.searchandownload.SearchHistoryPreferences;
import img.searchandownload.adapter.HistoryRecyclerViewAdapter;
import img.searchandownload.util.PreconditionUtil;

import java.util.ArrayList;
import java.util.Collections;

public class SearchHistory2Activity extends AppCompatActivity {

    RecyclerView recyclerView;
    HistoryRecyclerViewAdapter adapter;
    ImageView backButton;

    public static Intent newIntent(@NonNull Context context) {
        PreconditionUtil.checkNotNull(context);
        return new Intent(context, SearchHistory2Activity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history2);

        recyclerView = findViewById(R.id.recyclerview);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new HistoryRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);

        ArrayList<String> items = SearchHistoryPreferences.load(this);
        // Reversing puts the last entry stored by SearchHistoryPreferences first in the list.
        Collections.reverse(items);
        adapter.setItems(items);
    }

    /**
     * Wraps the back icon with DrawableCompat so a white tint can be applied on any supported
     * platform version. If loading gives null, the tint is skipped and the wrapped result is
     * returned as is.
     */
    private Drawable getBackDrawable() {
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.ic_back);
        Drawable wrapped = DrawableCompat.wrap(arrowDrawable);
        if (arrowDrawable != null && wrapped != null) {
            arrowDrawable.mutate();
            DrawableCompat.setTint(wrapped, Color.WHITE);
        }
        return wrapped;
    }
}
