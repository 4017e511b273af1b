/*
 * Robolectric tests of the ad adapters. The first test loads, shows and closes each interstitial,
 * and checks that each banner hands back a view until it is destroyed. The second test checks one
 * interstitial's load against a refused id, a second call while a load is in flight, a timeout,
 * and a call after success, then a banner that times out. Time moves only through idle, which
 * advances the main looper's clock, so the thirty-second waits pass at once.
 */
package com.galdelia.core;

import android.app.Activity;
import android.os.Looper;

import com.saiba.Saiba;
import com.saiba.obarei.IObareiStrategy;

import io.presage.interstitial.PresageInterstitial;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tz.libreward.Helper.AdResets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // AdResets.all runs on both sides of each test because the interstitials come from
        // getInstance and live from one test into the next.
        AdResets.all();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AdResets.all();
    }

    /**
     * Builds a strategy whose "network" entry is the given id.
     */
    private static IObareiStrategy strategy(String id) {
        return Saiba.MISERU().configure(new Saiba.SaibaCreator().add("network", id));
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs the tasks that are due by
        // then; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void interstitialsLoadShowAndCloseAndBannersHandBackTheirViews() {
        AdProvider[] ads = {IronSourceInterstitialAd.getInstance(), OguryInterstitialAd.getInstance(),
                StartAppInterstitialAd.getInstance(), UnityVideoAd.getInstance()};
        // Paired with ads by index.
        String[] ids = {"app", "app|main", "app|main", "game"};
        for (int i = 0; i < ads.length; i++) {
            AdProvider ad = ads[i];
            // A one-element array, because the lambda may only capture effectively final locals
            // but may still change an element.
            int[] closed = {0};
            ad.closed(() -> closed[0]++);
            ad.setStrategy(strategy(ids[i]));
            ad.load(activity);
            // The test counts on each load finishing within thirty looper seconds.
            idle(30);
            assertTrue(ad.getName(), ad.ready(activity));
            ad.show(activity);
            idle(0);
            // Showing must end in exactly one close callback, after which the ad is spent and no
            // longer ready.
            assertEquals(ad.getName(), 1, closed[0]);
            assertFalse(ad.getName(), ad.ready(activity));
        }
        for (BannerAdBase banner : new BannerAdBase[]{new StartAppBannerAd(null, "app|ad", 1), new YandexBannerAd(null, "block", 1)}) {
            banner.load(activity);
            idle(0);
            // A loaded banner resolves to its view; after destroy it resolves to null.
            assertNotNull(banner.getName(), banner.resolve());
            banner.destroy();
            idle(0);
            assertNull(banner.getName(), banner.resolve());
        }
    }

    @Test
    public void loadRefusesABadIdOrOneInFlightEndsInTimeoutAndKeepsALoadedAd() {
        OguryInterstitialAd ad = OguryInterstitialAd.getInstance();
        int[] failed = {0};
        ad.failed(() -> failed[0]++);
        ad.setStrategy(strategy("app"));
        ad.load(activity);
        idle(0);
        // A lone "app" id is refused, so no interstitial object is made.
        assertNull(ad.ad);

        ad.setStrategy(strategy("app|main"));
        // With silent set, the load gets no answer, so only the timeout can end it.
        PresageInterstitial.silent = true;
        ad.load(activity);
        idle(0);
        PresageInterstitial first = ad.ad;
        // A second load while the first is in flight keeps the same object.
        ad.load(activity);
        idle(0);
        assertSame(first, ad.ad);
        // Thirty more seconds pass the timeout: loading ends and failed fires once.
        idle(30);
        assertFalse(ad.loading());
        assertEquals(1, failed[0]);

        PresageInterstitial.silent = false;
        ad.load(activity);
        idle(0);
        PresageInterstitial loaded = ad.ad;
        // A load after success keeps the loaded ad, and idling past the timeout neither drops it
        // nor calls failed again.
        ad.load(activity);
        idle(30);
        assertSame(loaded, ad.ad);
        assertTrue(ad.ready(activity));
        assertEquals(1, failed[0]);

        // A silent banner times out the same way and leaves no view.
        com.yandex.mobile.ads.AdView.silent = true;
        YandexBannerAd banner = new YandexBannerAd(null, "block", 1);
        banner.load(activity);
        idle(30);
        assertFalse(banner.loading());
        assertNull(banner.resolve());
    }
}
