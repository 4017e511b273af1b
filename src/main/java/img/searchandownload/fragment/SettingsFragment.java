/*
 * Shows the settings screen from the preferences XML resource and handles the
 * delete-all-search-history entry, which wipes the stored histories and confirms with a short
 * toast.
 */
package img.searchandownload.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import img.searchandownload.R;
import img.searchandownload.SearchHistoryPreferences;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);


        Preference preference = findPreference("preference_delete_all_search_histories");
        preference.setOnPreferenceClickListener(new DeleteAllClickListener(this));

    }

    class DeleteAllClickListener implements Preference.OnPreferenceClickListener {
        final SettingsFragment fragment;

        DeleteAllClickListener(SettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // getActivity is used only while the fragment is attached, so a click during
            // detachment deletes nothing and shows no toast.
            if (fragment.isAdded()) {
                SearchHistoryPreferences.deleteAll(fragment.getActivity());
                Toast.makeText(fragment.getActivity(), R.string.deleted_all_of_the_search_histories, Toast.LENGTH_SHORT).show();
            }
            // True marks the click as handled whether or not anything was deleted.
            return true;
        }
    }


}
