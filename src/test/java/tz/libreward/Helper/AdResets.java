package tz.libreward.Helper;

import com.galdelia.core.IronSourceInterstitialAd;
import com.galdelia.core.OguryInterstitialAd;
import com.galdelia.core.StartAppInterstitialAd;
import com.galdelia.core.UnityVideoAd;
import com.saiba.Saiba;

import java.lang.reflect.Field;

import io.presage.interstitial.PresageInterstitial;
import tz.libreward.Helper.AdsBuilder.IntersHelper;
import tz.libreward.Helper.AdsBuilder.RewardHelper;

/**
 * Robolectric keeps one class loader for all test classes, so the singletons (and PreferenceApp's
 * preferences of an earlier test's application) and the stand-ins' test hooks would carry over.
 */
public final class AdResets {

    public static void all() throws Exception {
        for (Class<?> type : new Class<?>[]{IntersHelper.class, RewardHelper.class, LibHelper.class, PreferenceApp.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        IronSourceInterstitialAd.instance = null;
        OguryInterstitialAd.instance = null;
        StartAppInterstitialAd.instance = null;
        UnityVideoAd.instance = null;
        Saiba.FAILING.clear();
        com.facebook.ads.AdView.fail = false;
        com.google.android.gms.ads.AdView.fail = false;
        com.yandex.mobile.ads.AdView.fail = false;
        com.yandex.mobile.ads.AdView.silent = false;
        PresageInterstitial.silent = false;
    }
}
