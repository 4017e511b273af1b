/*
 * Robolectric tests of the main screen, started from the launcher intent. The history list shows
 * the newest search first, a banner fills its slot, and a submitted query shows the interstitial
 * before it opens the search screen. Each drawer entry opens its own screen and closes the drawer.
 * AppRun resets the shared state and starts the search server around every test.
 */
package img.searchandownload.activity;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import img.searchandownload.R;
import img.searchandownload.SearchHistoryPreferences;
import img.searchandownload.search.SearchOption;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tz.libreward.Helper.PreferenceApp;

import static img.searchandownload.activity.AppRun.app;
import static img.searchandownload.activity.AppRun.idle;
import static img.searchandownload.activity.AppRun.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        AppRun.start();
    }

    @After
    public void tearDown() {
        AppRun.stop();
    }

    private Main2Activity launch() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup().get();
        idle();
        return activity;
    }

    @Test
    public void startShowsLatestSearchesAndBannerAndSearchesAfterTheInterstitial() {
        SearchHistoryPreferences.save(app(), "dog");
        // "cat" is saved last, so it must be the first row.
        SearchHistoryPreferences.save(app(), "cat");
        Main2Activity activity = launch();

        RecyclerView history = activity.findViewById(R.id.recyclerview_history);
        assertEquals("cat", ((TextView) history.getLayoutManager().findViewByPosition(0).findViewById(0)).getText().toString());
        // One child means the banner's view was added to its slot.
        assertEquals(1, ((RelativeLayout) activity.findViewById(R.id.layout_banner)).getChildCount());

        // Passing true submits the query; the recorded show time proves the interstitial appeared
        // before the search screen was started.
        activity.searchView.setQuery("flower", true);
        idle();
        assertTrue(PreferenceApp.getInstance().getTimeShowInter() > 0);
        assertEquals("flower", ((SearchOption) next(Search2Activity.class).getIntent().getSerializableExtra("search_option")).query);
    }

    /** The drawer slides in computeScroll, which a drawn frame calls; Robolectric draws none. */
    private static void drawFrames(Main2Activity activity) {
        // Sixty 16 ms frames, about a second, let the open or close animation finish.
        for (int frame = 0; frame < 60; frame++) {
            activity.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void drawerOpensEachScreenAndCloses() {
        Main2Activity activity = launch();
        // entries and screens are paired by index.
        int[] entries = {R.id.layout_download_image, R.id.layout_history, R.id.layout_settings};
        Class<?>[] screens = {DownloadImageNewActivity.class, SearchHistory2Activity.class, SettingsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // The menu icon opens the drawer from the start edge.
            activity.findViewById(R.id.img_menu).performClick();
            drawFrames(activity);
            assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

            activity.findViewById(entries[i]).performClick();
            drawFrames(activity);
            assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
            // Each entry must close the drawer and start its own screen.
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
