package img.searchandownload.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;

import googlesearch.GoogleSearchServer;
import img.searchandownload.api.GoogleImageSearchApi;
import img.searchandownload.search.SearchOption;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tz.libreward.Helper.AdResets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens as a user would reach them: the search stand-in started and the base URL
 * pointed at it, the singletons of an earlier test dropped, and each next screen built from the
 * intent the app started.
 */
final class AppRun {

    static GoogleSearchServer server;

    static void start() throws Exception {
        AdResets.all();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Glide.tearDown();
        server = GoogleSearchServer.start();
        GoogleImageSearchApi.baseUrl = server.baseUrl();
    }

    static void stop() {
        server.stop();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SearchOption option(String query) {
        SearchOption option = new SearchOption(app());
        option.query = query;
        return option;
    }

    /** Runs the main looper, and the network and Glide threads beside it, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the app started next, from the intent it started. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
