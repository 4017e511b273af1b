package img.searchandownload;

import android.app.Application;

/**
 * The manifest's Application. PreferenceApp reads the context it holds through instance().
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
