/*
 * Checks Common's timing rules, which read times from PreferenceApp. shouldShowInter is true when
 * no interstitial time is stored, false within two minutes of timeShowInter, and true after that.
 * A reward shown within the last ten minutes makes both shouldShowReward and shouldShowInter
 * false.
 */
package tz.libreward.Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Before
    @After
    public void reset() throws Exception {
        AdResets.all();
    }

    @Test
    public void interstitialsWaitTwoMinutesAfterOneAndTenAfterAReward() {
        Common common = Common.getInstance();
        PreferenceApp preferences = PreferenceApp.getInstance();
        long now = System.currentTimeMillis();
        assertTrue(common.shouldShowInter());
        // 115 s ago falls under the 120 s gap and 125 s ago past it; later, 595 s and 605 s
        // bracket the 600 s reward gap.
        preferences.putValue("timeShowInter", now - 115_000L);
        assertFalse(common.shouldShowInter());
        preferences.putValue("timeShowInter", now - 125_000L);
        assertTrue(common.shouldShowInter());
        preferences.putValue("timeShowREWARD", now - 595_000L);
        assertFalse(common.shouldShowReward());
        assertFalse(common.shouldShowInter());
        preferences.putValue("timeShowREWARD", now - 605_000L);
        assertTrue(common.shouldShowReward());
        assertTrue(common.shouldShowInter());
    }
}
