/*
 * Checks LibHelper's prompts on the main screen: the rating dialog from the fifth start on, and
 * the gift icon's reward offer that watching an ad grants. start builds a new Main2Activity each
 * time, so state kept between builds within one test drives the start count, while AdResets clears
 * the singletons between tests. shown lists the fragments of a given type held by the activity's
 * support fragment manager.
 */
package tz.libreward.Helper;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import img.searchandownload.R;
import img.searchandownload.activity.Main2Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tz.libreward.Helper.DialogFragment.AskForRewardFragment;
import tz.libreward.Helper.DialogFragment.RatingDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibHelperTest {

    @Before
    @After
    public void reset() throws Exception {
        AdResets.all();
    }

    /**
     * Idling runs callbacks the activity posted, so dialogs that LibHelper adds are present before
     * the test looks for them.
     */
    private static Main2Activity start() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T> List<T> shown(Main2Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found.add(type.cast(fragment));
            }
        }
        return found;
    }

    @Test
    public void fifthStartAsksForRatingUntilSubmittedAndFiveStarsOpenTheStore() {
        Main2Activity activity = null;
        // Starts 1 to 4 show no rating dialog, and starts 5 and 6 show one. On start 5 the
        // negative button leaves rated false, so the dialog appears again on start 6.
        for (int i = 1; i <= 6; i++) {
            activity = start();
            assertEquals("start " + i, i >= 5, shown(activity, RatingDialogFragment.class).size() == 1);
            if (i == 5) {
                shown(activity, RatingDialogFragment.class).get(0).getDialog().findViewById(R.id.btnNegative).performClick();
                assertFalse(PreferenceApp.getInstance().isRated());
            }
        }
        Dialog dialog = shown(activity, RatingDialogFragment.class).get(0).getDialog();
        // Five stars followed by the positive button mark the app rated and open the store page
        // for the package; the next start then shows no dialog.
        dialog.findViewById(R.id.btnStar5).performClick();
        dialog.findViewById(R.id.btnPositive).performClick();
        assertTrue(PreferenceApp.getInstance().isRated());
        assertEquals("market://details?id=img.searchandownload", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(shown(start(), RatingDialogFragment.class).isEmpty());
    }

    @Test
    public void giftIconOffersTheRewardAndWatchGrantsIt() {
        Main2Activity activity = start();
        // Counts offers already present, since the activity may show some by itself, so that the
        // later check looks for exactly one more.
        int offers = shown(activity, AskForRewardFragment.class).size();
        // A later screen that shows its own icon and closes leaves this icon's offer here.
        Robolectric.buildActivity(Main2Activity.class).setup().pause().stop().destroy();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The gift icon is the last child of the content view; clicking it opens one more
        // AskForRewardFragment.
        content.getChildAt(content.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<AskForRewardFragment> offered = shown(activity, AskForRewardFragment.class);
        assertEquals(offers + 1, offered.size());
        // No reward time is stored yet; pressing btnShowAds and idling must then store one.
        assertEquals(0, PreferenceApp.getInstance().getTimeShowReward());
        offered.get(offers).getDialog().findViewById(R.id.btnShowAds).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceApp.getInstance().getTimeShowReward() > 0);
    }
}
