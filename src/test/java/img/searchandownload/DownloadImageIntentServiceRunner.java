package img.searchandownload;

import android.content.Intent;

import org.robolectric.Robolectric;

/**
 * Runs a started DownloadImageIntentService as the system would, on the calling thread.
 */
public final class DownloadImageIntentServiceRunner {

    public static void run(Intent intent) {
        Robolectric.buildIntentService(DownloadImageIntentService.class, intent).create().get().onHandleIntent(intent);
    }
}
