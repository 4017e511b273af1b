package img.searchandownload.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's option screens.
 */
public class BaseActivity extends AppCompatActivity {
}
