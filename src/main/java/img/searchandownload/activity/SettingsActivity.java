/*
 * Shows SettingsFragment over the whole content area. It uses the platform fragment manager rather
 * than the support one, as SettingsFragment requires.
 */
package img.searchandownload.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import img.searchandownload.fragment.SettingsFragment;
import img.searchandownload.util.PreconditionUtil;

/**
 * Hosts SettingsFragment, the safe search and search history switches and delete-all.
 */
public class SettingsActivity extends AppCompatActivity {

    public static Intent newIntent(@NonNull Context context) {
        PreconditionUtil.checkNotNull(context);
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
