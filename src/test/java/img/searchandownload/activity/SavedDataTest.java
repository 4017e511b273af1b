/*
 * Robolectric tests of the screens built on saved data: the search history list, the settings that
 * clear it and change later searches, and the downloads list read from the public Downloads
 * folder. Each test writes its data first, through SearchHistoryPreferences or real files, then
 * builds the screen from its own newIntent and checks what it shows.
 */
package img.searchandownload.activity;

import android.os.Environment;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import img.searchandownload.R;
import img.searchandownload.SearchHistoryPreferences;
import img.searchandownload.api.GoogleImageSearchApi;
import img.searchandownload.search.SearchOption;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static img.searchandownload.activity.AppRun.app;
import static img.searchandownload.activity.AppRun.idle;
import static img.searchandownload.activity.AppRun.next;
import static img.searchandownload.activity.AppRun.option;
import static img.searchandownload.activity.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SavedDataTest {

    @Before
    public void setUp() throws Exception {
        AppRun.start();
    }

    @After
    public void tearDown() {
        AppRun.stop();
    }

    private static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(position)).getText().toString();
    }

    @Test
    public void historyListsNewestFirstSearchesAgainAndDeletes() {
        SearchHistoryPreferences.save(app(), "cat");
        SearchHistoryPreferences.save(app(), "dog");
        SearchHistoryPreferences.save(app(), "car");
        // Saving "cat" again moves it to newest instead of adding a second row: the stored order
        // is dog, car, cat, shown reversed as cat, car, dog.
        SearchHistoryPreferences.save(app(), "cat");
        SearchHistory2Activity activity = Robolectric.buildActivity(SearchHistory2Activity.class, SearchHistory2Activity.newIntent(app())).setup().get();
        assertEquals(Arrays.asList("cat", "car", "dog"), activity.adapter.items);

        // Position 2 holds "dog"; deleting it leaves the stored list car, cat, which load returns
        // oldest first.
        activity.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imagebutton_delete_history).performClick();
        idle();
        assertEquals(Arrays.asList("car", "cat"), SearchHistoryPreferences.load(app()));
        assertEquals(2, activity.adapter.getItemCount());

        // After the delete the rows are cat, car, so position 1 searches "car".
        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(1).performClick();
        assertEquals("car", ((SearchOption) next(Search2Activity.class).getIntent().getSerializableExtra("search_option")).query);
    }

    @Test
    public void settingsSwitchesChangeTheNextSearchAndDeleteAllEmptiesTheHistory() throws Exception {
        SearchHistoryPreferences.save(app(), "dog");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.newIntent(app())).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int position = 0; position < 3; position++) {
            // Clicks the first three preferences in order; together they leave safe search off and
            // the history empty.
            list.performItemClick(null, position, position);
        }
        assertTrue(SearchHistoryPreferences.load(app()).isEmpty());

        SearchOption option = new SearchOption(app());
        // A new SearchOption reads the changed settings, so safe search is now off.
        assertEquals(false, option.safeSearchEnabled);
        option.query = "cat";
        // Page 3 of "cat" with these settings holds 4 results.
        assertEquals(4, GoogleImageSearchApi.search(option, 3).blockingFirst().size());
        Search2Activity search = Robolectric.buildActivity(Search2Activity.class, Search2Activity.newIntent(app(), option)).setup().get();
        waitFor(() -> !search.loading);
        // After a full search with these settings the history is still empty, so that search saved
        // nothing.
        assertTrue(SearchHistoryPreferences.load(app()).isEmpty());
    }

    @Test
    public void downloadsScreenListsTheAppsImagesNewestFirst() throws Exception {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        String[] names = {"image_search_1.jpg", "other.png", "image_search_2.png"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            new FileOutputStream(file).close();
            // Modification times are one second apart in array order, so image_search_2.png is the
            // newest.
            file.setLastModified(1000000000000L + i * 1000);
        }
        DownloadImageNewActivity activity = Robolectric.buildActivity(DownloadImageNewActivity.class,
                DownloadImageNewActivity.newIntent(app())).setup().get();
        DownloadImageNewActivity.DownloadedImageAdapter adapter = (DownloadImageNewActivity.DownloadedImageAdapter) activity.recyclerView.getAdapter();
        // other.png is left out, and the two app images come newest first.
        assertEquals(Arrays.asList(new File(folder, names[2]), new File(folder, names[0])), adapter.images);
    }
}
