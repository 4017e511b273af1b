package img.searchandownload.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import img.searchandownload.R;
import img.searchandownload.adapter.DetailRecyclerAdapter;
import img.searchandownload.api.GoogleImageSearchApi;
import img.searchandownload.api.GoogleSearchResult;
import img.searchandownload.search.SearchOption;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import img.searchandownload.DownloadImageIntentServiceRunner;
import tz.libreward.Helper.AdsBuilder.IntersHelper;
import tz.libreward.Helper.PreferenceApp;

import static img.searchandownload.activity.AppRun.app;
import static img.searchandownload.activity.AppRun.idle;
import static img.searchandownload.activity.AppRun.option;
import static img.searchandownload.activity.AppRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Detail2Activity activity;
    private DetailRecyclerAdapter adapter;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppRun.start();
        SearchOption option = option("cat");
        ArrayList<GoogleSearchResult> results = new ArrayList<>(GoogleImageSearchApi.search(option, 1).blockingFirst());
        activity = Robolectric.buildActivity(Detail2Activity.class, Detail2Activity.createIntent(app(), results, 1, option)).setup().get();
        Fragment page = (Fragment) activity.pagerAdapter.instantiateItem(activity.viewPager, activity.viewPager.getCurrentItem());
        list = page.getView().findViewById(R.id.detail_recyclerview);
        adapter = (DetailRecyclerAdapter) list.getAdapter();
        waitFor(() -> adapter.imageLoadFinished);
    }

    @After
    public void tearDown() {
        AppRun.stop();
    }

    private View header(int id) {
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private static Intent sharedIntent() {
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void tappedResultShowsItsImageAndSimilarImagesFromTheHint() throws Exception {
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("cat02", adapter.result.imageId);
        assertTrue(adapter.originalLoaded);

        list.smoothScrollBy(0, 50);
        waitFor(() -> adapter.getResultCount() > 0);
        assertEquals("tabby cat", adapter.searchOption.similarSearchHint);
        assertEquals(3, adapter.getResultCount());
    }

    @Test
    public void downloadWritesTheImageThenTheCountdownEndsInAnInterstitial() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        IntersHelper.getInstance().loadInter(activity);
        idle();

        header(R.id.layout_download).performClick();
        Intent download = shadowOf(app()).getNextStartedService();
        DownloadImageIntentServiceRunner.run(download);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles((dir, name) -> name.matches("image_search_\\d+\\.jpg"));
        assertEquals(1, files.length);
        try (InputStream original = new URL(adapter.result.originalUrl).openStream()) {
            assertArrayEquals(readAll(original), Files.readAllBytes(files[0].toPath()));
        }

        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        assertEquals(0, PreferenceApp.getInstance().getTimeShowInter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(countdown.isShowing());
        assertTrue(PreferenceApp.getInstance().getTimeShowInter() > 0);
    }

    @Test
    public void withoutStorageAccessDownloadAndFileShareAskFirst() {
        header(R.id.layout_download).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(null, shadowOf(app()).getNextStartedService());

        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(adapter.result.originalUrl, shadowOf(app()).getNextStartedService().getStringExtra("url"));

        header(R.id.layout_option).performClick();
        idle();
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void shareButtonsSendTheImageThroughTheFileProvider() throws Exception {
        header(R.id.layout_share).performClick();
        Uri shown = sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("img.searchandownload.provider", shown.getAuthority());

        shadowOf(app()).grantPermissions(STORAGE);
        header(R.id.layout_option).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Uri file = sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("img.searchandownload.provider", file.getAuthority());
        assertTrue(file.getPath().startsWith("/cache/image_manager_disk_cache/"));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
