/*
 * Robolectric tests of the detail screen, opened on the second result of the first "cat" page from
 * the test search server. setUp waits until the page's image has loaded, so every test starts with
 * the header row and its download, share and option buttons in place. The tests cover the similar
 * images loaded on scroll, the download service writing the original's bytes and then the
 * interstitial countdown, the permission requests that come first when storage is not granted, the
 * option menu, and sharing through the FileProvider.
 */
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
import android.widget.PopupMenu;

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
import org.robolectric.shadows.ShadowPopupMenu;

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

    /**
     * Both storage permissions, in the order that the share request asks for them.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private Detail2Activity activity;
    private DetailRecyclerAdapter adapter;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppRun.start();
        SearchOption option = option("cat");
        // blockingFirst waits for page 1 on this thread, so the intent carries real results.
        ArrayList<GoogleSearchResult> results = new ArrayList<>(GoogleImageSearchApi.search(option, 1).blockingFirst());
        // Position 1 opens the second result, which the first test checks is cat02.
        activity = Robolectric.buildActivity(Detail2Activity.class, Detail2Activity.createIntent(app(), results, 1, option)).setup().get();
        // instantiateItem hands back the fragment of the current page, whose view holds the list
        // of the header and the similar images.
        Fragment page = (Fragment) activity.pagerAdapter.instantiateItem(activity.viewPager, activity.viewPager.getCurrentItem());
        list = page.getView().findViewById(R.id.detail_recyclerview);
        adapter = (DetailRecyclerAdapter) list.getAdapter();
        // Runs the looper and the loading threads until the adapter reports that the image load
        // has finished.
        waitFor(() -> adapter.imageLoadFinished);
    }

    @After
    public void tearDown() {
        AppRun.stop();
    }

    private View header(int id) {
        // Position 0 is the header row, which holds the result's buttons.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private static Intent sharedIntent() {
        // Sharing goes through a chooser, so the intent that carries the image is the one wrapped
        // in EXTRA_INTENT.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void tappedResultShowsItsImageAndSimilarImagesFromTheHint() throws Exception {
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("cat02", adapter.result.imageId);
        assertTrue(adapter.originalLoaded);

        int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                if (count > 1) { // results, not the one-row footer
                    inserted[0] = start;
                    inserted[1] = count;
                }
            }
        });
        // The scroll starts the similar-images load, and the wait lets it finish.
        list.smoothScrollBy(0, 50);
        waitFor(() -> adapter.getResultCount() > 0);
        // The similar search used the hint "tabby cat" and brought three results, inserted as one
        // range starting at 1.
        assertEquals("tabby cat", adapter.searchOption.similarSearchHint);
        assertEquals(3, adapter.getResultCount());
        // The similar images follow the header row.
        assertArrayEquals(new int[]{1, 3}, inserted);
    }

    @Test
    public void downloadWritesTheImageThenTheCountdownEndsInAnInterstitial() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        // Loads an interstitial beforehand so the countdown after the download has one to show.
        IntersHelper.getInstance().loadInter(activity);
        idle();

        header(R.id.layout_download).performClick();
        Intent download = shadowOf(app()).getNextStartedService();
        // Runs the started service on this thread, so the file exists when the next line looks for
        // it.
        DownloadImageIntentServiceRunner.run(download);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .listFiles((dir, name) -> name.matches("image_search_\\d+\\.jpg"));
        assertEquals(1, files.length);
        // The saved bytes must equal what the original URL serves, read in full through readAll.
        try (InputStream original = new URL(adapter.result.originalUrl).openStream()) {
            assertArrayEquals(readAll(original), Files.readAllBytes(files[0].toPath()));
        }

        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        // The show time is 0 until an interstitial appears; after the five-second countdown the
        // dialog is gone and a time is recorded.
        assertEquals(0, PreferenceApp.getInstance().getTimeShowInter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(countdown.isShowing());
        assertTrue(PreferenceApp.getInstance().getTimeShowInter() > 0);
    }

    @Test
    public void withoutStorageAccessDownloadAndFileShareAskFirst() {
        header(R.id.layout_download).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Download asks with request code 1 and starts nothing until the answer comes.
        assertEquals(1, request.requestCode);
        assertEquals(null, shadowOf(app()).getNextStartedService());

        // Answering code 1 with a grant starts the download service with the original URL as its
        // "url" extra.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(adapter.result.originalUrl, shadowOf(app()).getNextStartedService().getStringExtra("url"));

        header(R.id.layout_share).performClick();
        idle();
        request = shadowOf(activity).getLastRequestedPermission();
        // Share asks for both storage permissions at once, under a request code of its own.
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Granting the share's request starts no download.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(null, shadowOf(app()).getNextStartedService());
    }

    @Test
    public void optionMenuAsksForTheWallpaperAndOpensTheSourcePage() {
        // The option button opens a popup menu, whose click listener the test then calls directly.
        header(R.id.layout_option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        PopupMenu.OnMenuItemClickListener listener = shadowOf(menu).getOnMenuItemClickListener();

        // Robolectric's wallpaper shadow needs a class that SDK 35 lacks, so only the request runs.
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.detail_menu_set_wallpaper));
        idle();
        // The wallpaper item only requests SET_WALLPAPER here, since that permission isn't
        // granted.
        assertArrayEquals(new String[]{Manifest.permission.SET_WALLPAPER}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        listener.onMenuItemClick(menu.getMenu().findItem(R.id.detail_menu_open_in_browser));
        // Open in browser starts an activity whose data is the result's websiteUrl.
        assertEquals(adapter.result.websiteUrl, shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareButtonSendsTheCachedImageThroughTheFileProvider() throws Exception {
        shadowOf(app()).grantPermissions(STORAGE);
        header(R.id.layout_share).performClick();
        // The share finishes off the main thread, so the test waits until the chooser has been
        // started.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Uri file = sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri points into Glide's disk cache folder through the app's FileProvider
        // authority, so the cached copy is shared rather than a new download.
        assertEquals("img.searchandownload.provider", file.getAuthority());
        assertTrue(file.getPath().startsWith("/cache/image_manager_disk_cache/"));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads 8 KB at a time until read returns -1 at the end of the stream.
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
