/*
 * Shows the SearchOption received through the intent in a vertical list built by
 * SearchOptionRecyclerAdapter, with a back button that closes the screen.
 */
package img.searchandownload.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import img.searchandownload.R;
import img.searchandownload.adapter.SearchOptionRecyclerAdapter;
import img.searchandownload.search.SearchOption;
import img.searchandownload.util.PreconditionUtil;

public class SearchOptionActivity extends BaseActivity {

    RecyclerView recyclerView;
    ImageView backButton;

    public static Intent newIntent(@NonNull Context context, @NonNull SearchOption searchOption) {
        PreconditionUtil.checkNotNull(context);
        PreconditionUtil.checkNotNull(searchOption);

        Intent intent = new Intent(context, SearchOptionActivity.class);
        // Uses the same "search_option" key that onCreate reads the option back from.
        intent.putExtra("search_option", searchOption);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_option);

        recyclerView = findViewById(R.id.recyclerview);
        backButton = findViewById(R.id.img_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets the option deserialized from the intent extra that newIntent stored.
        SearchOptionRecyclerAdapter adapter = new SearchOptionRecyclerAdapter(this, (SearchOption) getIntent().getSerializableExtra("search_option"));
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
