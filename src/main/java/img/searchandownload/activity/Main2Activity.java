/*
 * The launcher screen. Submitting a query builds a SearchOption, sets its query and starts
 * Search2Activity through IntersHelper's startWithInter. The history list is reloaded in every
 * onResume, so searches saved on other screens appear on return. The drawer is kept in a static
 * field so other screens can close it. onDestroy clears that field only while it still holds this
 * activity's drawer.
 */
package img.searchandownload.activity;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import img.searchandownload.R;
import img.searchandownload.SearchHistoryPreferences;
import img.searchandownload.adapter.HistoryRecyclerViewAdapter;
import img.searchandownload.search.SearchOption;

import java.util.ArrayList;
import java.util.Collections;

import tz.libreward.Helper.AdsBuilder.BannerHelper;
import tz.libreward.Helper.AdsBuilder.IntersHelper;
import tz.libreward.Helper.LibHelper;

/**
 * The launcher: a search box, the latest searches and a banner, with the left drawer beside them.
 */
public class Main2Activity extends AppCompatActivity {

    /**
     * The drawer of the shown main screen, which LeftDrawerFragment closes through closeDrawer().
     */
    static DrawerLayout drawerLayout;

    SearchView searchView;
    RecyclerView historyRecyclerView;
    HistoryRecyclerViewAdapter historyAdapter;

    public static void closeDrawer() {
        // Between one main screen's destruction and the next one's creation the field is null, and
        // the call does nothing.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        drawerLayout = findViewById(R.id.drawer_layout);
        findViewById(R.id.img_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                SearchOption option = new SearchOption(Main2Activity.this);
                option.query = query;
                IntersHelper.getInstance().startWithInter(Main2Activity.this, Search2Activity.newIntent(Main2Activity.this, option));
                // Returning true marks the query as handled, so SearchView does not also run its
                // default submit action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to SearchView's default handling.
                return false;
            }
        });

        historyRecyclerView = findViewById(R.id.recyclerview_history);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new HistoryRecyclerViewAdapter(this);
        historyAdapter.setLimit(5);
        historyRecyclerView.setAdapter(historyAdapter);

        BannerHelper.getInstance().loadBanner(this, findViewById(R.id.layout_banner));
        LibHelper.getInstance().showRatingOrReward(getSupportFragmentManager(), this);
        LibHelper.getInstance().showGiftIcon(this, getSupportFragmentManager());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Newest first: the history is stored oldest first.
        ArrayList<String> histories = SearchHistoryPreferences.load(this);
        Collections.reverse(histories);
        historyAdapter.setItems(histories);
    }

    @Override
    protected void onDestroy() {
        // A newer Main2Activity can set the field before this one is destroyed, for example after
        // a rotation. The identity check keeps that newer drawer in place.
        if (drawerLayout == findViewById(R.id.drawer_layout)) {
            drawerLayout = null;
        }
        super.onDestroy();
    }
}
