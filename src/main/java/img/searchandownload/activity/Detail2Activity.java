/*
 * A ViewPager of detail pages, built from the results list and search option in the intent and
 * opened at the given position. While started, the activity is registered on the default EventBus.
 * RequestPermissionEvents become permission requests with codes from 2 up. ShareImageButtonEvents
 * fetch the image file through Glide on an io thread, then open a share chooser through the
 * FileProvider. A permission answer with a code below 2 goes to the adapter of the current page's
 * RecyclerView. Pending share fetches are held in a CompositeDisposable that onDestroy clears.
 */
package img.searchandownload.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import img.searchandownload.GlideApp;
import img.searchandownload.R;
import img.searchandownload.adapter.DetailFragmentPagerAdapter;
import img.searchandownload.api.GoogleSearchResult;
import img.searchandownload.event.RequestPermissionEvent;
import img.searchandownload.event.ShareImageButtonEvent;
import img.searchandownload.search.SearchOption;
import img.searchandownload.util.PreconditionUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pages through the results, starting at the tapped one. Shares and permission requests of the
 * shown page come here as events.
 */
public class Detail2Activity extends AppCompatActivity {

    ViewPager viewPager;
    DetailFragmentPagerAdapter pagerAdapter;
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Request codes of RequestPermissionEvents start here, past the download button's code 1, so
     * only the download's answer goes on to the page.
     */
    static final int EVENT_REQUEST_CODES = 2;

    public static Intent createIntent(@NonNull Context context, @NonNull ArrayList<GoogleSearchResult> results, int position, @NonNull SearchOption searchOption) {
        PreconditionUtil.checkNotNull(context);
        PreconditionUtil.checkNotNull(results);
        PreconditionUtil.checkNotNull(searchOption);

        Intent intent = new Intent(context, Detail2Activity.class);
        // The list travels as a Serializable extra, so every GoogleSearchResult in it must
        // serialize.
        intent.putExtra("results", results);
        intent.putExtra("position", position);
        intent.putExtra("search_option", searchOption);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail2);

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new DetailFragmentPagerAdapter(getSupportFragmentManager(),
                (ArrayList<GoogleSearchResult>) getIntent().getSerializableExtra("results"),
                (SearchOption) getIntent().getSerializableExtra("search_option"));
        viewPager.setAdapter(pagerAdapter);
        // With no position extra, the pager opens at the first result.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are delivered only between onStart and onStop; anything posted while the activity
        // is stopped does not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes unfinished share fetches, so shareFile is not called on a destroyed
        // activity.
        disposables.clear();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestPermissionEvent event) {
        // The code is 2 plus the event's ordinal: ordinal 0 gives 2 and ordinal 1 gives 3. Every
        // event code is therefore at least 2, and its answer stops early in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, event.permissions, EVENT_REQUEST_CODES + event.num.ordinal());
    }

    /**
     * Shares the image file from Glide's disk cache, which the detail header has just filled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareImageButtonEvent event) {
        // Same choice as the download: the original URL when it loaded on the detail page,
        // otherwise the thumbnail.
        final String url = event.originalLoaded ? event.result.originalUrl : event.result.thumbnailUrl;
        // The application context keeps the Glide request from being tied to this activity's
        // lifecycle.
        final Context context = getApplicationContext();
        // submit().get() blocks until the file is in the disk cache, which is why the callable
        // runs on the io scheduler. The file comes back on the main thread for startActivity.
        disposables.add(Observable.fromCallable(() -> GlideApp.with(context).downloadOnly().load(url).submit().get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::shareFile, throwable -> {
                    Log.e("Detail2Activity", "share failed", throwable);
                    Toast.makeText(this, R.string.failed_to_share, Toast.LENGTH_SHORT).show();
                }));
    }

    void shareFile(File file) {
        // The authority must match the FileProvider declared for the app, and the file must lie in
        // one of its paths; otherwise getUriForFile throws and the share fails.
        Uri uri = FileProvider.getUriForFile(this, "img.searchandownload.provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/*");
        // Without this grant, the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share image via"));
    }

    /**
     * The shown page's download button asks for its permission through this activity; the answer
     * goes on to that page's adapter. The answers to RequestPermissionEvents stay here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes from 2 up belong to RequestPermissionEvents, so they are not passed to the page.
        if (requestCode >= EVENT_REQUEST_CODES) {
            return;
        }
        // The current page's fragment is fetched through the pager adapter. Its RecyclerView
        // adapter must implement OnRequestPermissionsResultCallback, or the cast below throws.
        Fragment page = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        RecyclerView recyclerView = page.getView().findViewById(R.id.detail_recyclerview);
        ((ActivityCompat.OnRequestPermissionsResultCallback) recyclerView.getAdapter())
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
