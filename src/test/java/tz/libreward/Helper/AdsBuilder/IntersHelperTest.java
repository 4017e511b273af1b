/*
 * Checks IntersHelper.startWithInter, which shows an interstitial before starting the given
 * intent. The intent starts only after the main looper idles and the ad has closed, and the show
 * time is then stored in PreferenceApp. AdResets.all clears singletons and failure switches before
 * and after each test.
 */
package tz.libreward.Helper.AdsBuilder;

import android.content.Intent;
import android.os.Looper;

import com.saiba.Saiba;

import img.searchandownload.activity.Main2Activity;
import img.searchandownload.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import tz.libreward.Helper.AdResets;
import tz.libreward.Helper.PreferenceApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntersHelperTest {

    @Before
    @After
    public void reset() throws Exception {
        AdResets.all();
    }

    @Test
    public void startWithInterStartsAfterTheAdClosesThenWaitsOutItsInterval() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        Intent intent = new Intent(activity, SettingsActivity.class);

        IntersHelper.getInstance().startWithInter(activity, intent);
        // Nothing has started yet: the intent waits for the ad to close.
        assertNull(shadow.getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(intent.getComponent(), shadow.getNextStartedActivity().getComponent());
        // A show time above zero opens the interval during which no new interstitial is shown.
        assertTrue(PreferenceApp.getInstance().getTimeShowInter() > 0);
        assertTrue(IntersHelper.getInstance().isInterReady(activity));

        // Inside that interval the second call starts the intent at once, with no idle needed.
        IntersHelper.getInstance().startWithInter(activity, intent);
        assertEquals(intent.getComponent(), shadow.getNextStartedActivity().getComponent());
    }

    @Test
    public void startWithInterStillStartsWhenTheAdFailsToShow() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(IntersHelper.getInstance().isInterReady(activity));
        // Putting this network name into Saiba.FAILING makes the show fail; after idling, the
        // intent must still start.
        Saiba.FAILING.add("miseru_admob");
        Intent intent = new Intent(activity, SettingsActivity.class);

        IntersHelper.getInstance().startWithInter(activity, intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(intent.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
