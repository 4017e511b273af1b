/*
 * Checks which ad network's banner BannerHelper puts into a layout: Facebook first, then Google,
 * then Yandex, and none when all three fail. AdResets.all runs before and after each test, so
 * singletons and the ad views' fail switches don't carry over through Robolectric's shared class
 * loader.
 */
package tz.libreward.Helper.AdsBuilder;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import img.searchandownload.R;
import img.searchandownload.activity.Main2Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tz.libreward.Helper.AdResets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerHelperTest {

    @Before
    @After
    public void reset() throws Exception {
        AdResets.all();
    }

    @Test
    public void mainScreenShowsTheFirstNetworksBanner() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout layout = activity.findViewById(R.id.layout_banner);
        assertEquals(1, layout.getChildCount());
        assertEquals(com.facebook.ads.AdView.class, layout.getChildAt(0).getClass());
    }

    @Test
    public void failedNetworksFallBackToGoogleThenYandexThenNone() {
        // A plain Activity adds no banner of its own. Each fail flag stays set once raised, so
        // every later call sees one more network failing.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.facebook.ads.AdView.fail = true;
        assertBanner(activity, com.google.android.gms.ads.AdView.class);
        com.google.android.gms.ads.AdView.fail = true;
        assertBanner(activity, com.yandex.mobile.ads.AdView.class);
        com.yandex.mobile.ads.AdView.fail = true;
        assertBanner(activity, null);
    }

    /**
     * Loads into a fresh empty layout each time and idles the main looper so posted callbacks run.
     * It then expects exactly one child of the given class, or no child when expected is null.
     */
    private static void assertBanner(Activity activity, Class<?> expected) {
        RelativeLayout layout = new RelativeLayout(activity);
        BannerHelper.getInstance().loadBanner(activity, layout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected == null ? 0 : 1, layout.getChildCount());
        if (expected != null) {
            assertEquals(expected, layout.getChildAt(0).getClass());
        }
    }
}
