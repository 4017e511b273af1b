/*
 * Builds the navigation drawer panel: a back image and three rows for downloads, search history
 * and settings. Each row starts its screen from that activity's newIntent factory and then closes
 * the drawer through a static method on the main activity; the back image only closes the drawer.
 */
package img.searchandownload.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import img.searchandownload.R;
import img.searchandownload.activity.DownloadImageNewActivity;
import img.searchandownload.activity.Main2Activity;
import img.searchandownload.activity.SearchHistory2Activity;
import img.searchandownload.activity.SettingsActivity;

public class LeftDrawerFragment extends Fragment {

    private ImageView backImage;
    private RelativeLayout downloadImageLayout;
    private RelativeLayout settingsLayout;
    private RelativeLayout historyLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_left_drawer, null);

        backImage = view.findViewById(R.id.img_back);

        downloadImageLayout = view.findViewById(R.id.layout_download_image);
        settingsLayout = view.findViewById(R.id.layout_settings);
        historyLayout = view.findViewById(R.id.layout_history);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static call; it needs no reference to the hosting activity, and this fragment
                // keeps none.
                Main2Activity.closeDrawer();
            }
        });

        downloadImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new screen is started before the drawer closes, so the drawer is already
                // shut when the user returns.
                startActivity(DownloadImageNewActivity.newIntent(getContext()));
                Main2Activity.closeDrawer();
            }
        });

        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchHistory2Activity.newIntent(getContext()));
                Main2Activity.closeDrawer();
            }
        });

        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SettingsActivity.newIntent(getContext()));
                Main2Activity.closeDrawer();
            }
        });
        return view;
    }

}
