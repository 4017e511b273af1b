/*
 * Supplies a pager with one DetailFragment per search result, each built from the shared
 * SearchOption and the result at that page. The page count is the list size, and
 * FragmentStatePagerAdapter may destroy pages that leave view and recreate them here.
 */
package img.searchandownload.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import img.searchandownload.api.GoogleSearchResult;
import img.searchandownload.fragment.DetailFragment;
import img.searchandownload.search.SearchOption;
import img.searchandownload.util.PreconditionUtil;

import java.util.ArrayList;

public class DetailFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<GoogleSearchResult> results = new ArrayList<>();
    private SearchOption searchOption;

    public DetailFragmentPagerAdapter(FragmentManager fm, @NonNull ArrayList<GoogleSearchResult> results, @NonNull SearchOption searchOption) {
        super(fm);
        PreconditionUtil.checkNotNull(results);
        PreconditionUtil.checkNotNull(searchOption);
        // The caller's list is kept as is, and getResult and getItem both index into it, so a
        // position outside 0 to size minus 1 throws IndexOutOfBoundsException.
        this.results = results;
        this.searchOption = searchOption;
    }

    public GoogleSearchResult getResult(int position) {
        return results.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return DetailFragment.newInstance(searchOption, results.get(position));
    }

    @Override
    public int getCount() {
        return results.size();
    }
}
