/*
 * Runs the app once under Robolectric to capture its first screen. The local search server is
 * started, and its address is put in the static GoogleImageSearchApi.baseUrl before the activity
 * is built. The server is stopped in the finally block whatever fails in between.
 */
package img.searchandownload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import googlesearch.GoogleSearchServer;
import img.searchandownload.api.GoogleImageSearchApi;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part under Robolectric. It runs the stand-in search server, points
 * the search base URL at it, launches the activity that the manifest's launcher intent names
 * (Robolectric has already created MyApplication from the manifest) and writes what the screen
 * shows to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        GoogleSearchServer server = GoogleSearchServer.start();
        GoogleImageSearchApi.baseUrl = server.baseUrl();
        try {
            // The manifest must declare a launcher activity. Without one this intent is null and
            // the next statement throws a NullPointerException.
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The class named by the intent must extend Activity, or asSubclass throws
            // ClassCastException. setup() takes the activity through create, start, postCreate,
            // resume and visible.
            ActivityController<?> controller = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(android.app.Activity.class), launcher).setup();
            // Runs main-looper tasks due within one simulated second, such as the load results the
            // ad views post, before the screen is drawn.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            View screen = controller.get().getWindow().getDecorView();
            // Measure, layout and bitmap all use 1080 by 1920 pixels, so the drawn tree fills the
            // image exactly.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + controller.get().getClass().getName() + "; screen written to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
