/*
 * Copies an image URL into a file on the IntentService worker thread. createIntent picks the URL
 * when the intent is built, so only that URL and the target file travel in the extras.
 * onHandleIntent creates the parent folders, streams the bytes 8 KB at a time, and deletes the
 * file on any failure.
 */
package img.searchandownload;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import img.searchandownload.api.GoogleSearchResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a result's image into the given file: the original when it loaded on the detail
 * page, else the thumbnail.
 */
public class DownloadImageIntentService extends IntentService {

    public DownloadImageIntentService() {
        super("DownloadImageIntentService");
    }

    public static Intent createIntent(Context context, File file, GoogleSearchResult result, boolean originalLoaded) {
        Intent intent = new Intent(context, DownloadImageIntentService.class);
        intent.putExtra("file", file);
        intent.putExtra("url", originalLoaded ? result.originalUrl : result.thumbnailUrl);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File file = (File) intent.getSerializableExtra("file");
        // The result of mkdirs is ignored; if the folders cannot be made, opening the
        // FileOutputStream throws and the catch below handles it.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(intent.getStringExtra("url")).openStream();
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e("DownloadImageIntentService", "download failed", e);
            // Deleting here keeps a partly written file from being left where a finished download
            // is expected.
            file.delete();
        }
    }
}
