package com.galdelia.core;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.saiba.Saiba;
import com.saiba.obarei.IObareiStrategy;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's adapter example: it does the part of the mediation (which is outside this project)
 * under Robolectric. Each adapter gets its id, loads, and is shown when ready (interstitials and
 * video) or hands back its view (banners); then a bad id is refused. The adapters' events print.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterExample {

    private static IObareiStrategy strategy(String network, String id) {
        return Saiba.MISERU().configure(new Saiba.SaibaCreator().add(network, id));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdProvider[] ads = {IronSourceInterstitialAd.getInstance(), OguryInterstitialAd.getInstance(),
                StartAppInterstitialAd.getInstance(), UnityVideoAd.getInstance()};
        String[] ids = {"ironsource-app", "ogury-app|ogury-placement", "startapp-app|startapp-placement", "unity-game"};
        for (int i = 0; i < ads.length; i++) {
            final AdProvider ad = ads[i];
            ad.setStrategy(strategy(ad.getName(), ids[i]));
            ad.closed(() -> System.out.println(ad.getName() + ": the mediation hears it closed"));
            ad.load(activity);
            // Unity checks its placement 30 s after the request; the others answer at once.
            idle(30);
            if (ad.ready(activity)) {
                ad.show(activity);
                idle(0);
            }
        }

        BannerAdBase[] banners = {new StartAppBannerAd(null, "startapp-app|startapp-ad", 1.0),
                new YandexBannerAd(null, "yandex-block", 1.0)};
        for (BannerAdBase banner : banners) {
            banner.load(activity);
            idle(0);
            View view = banner.ready() ? banner.resolve() : null;
            System.out.println(banner.getName() + ": " + (view == null ? "no view" : "view " + view.getClass().getName()));
        }

        // "|placement" is missing, so the load is refused before any request.
        OguryInterstitialAd ogury = OguryInterstitialAd.getInstance();
        ogury.setStrategy(strategy(ogury.getName(), "ogury-app"));
        ogury.load(activity);
        idle(0);
    }
}
