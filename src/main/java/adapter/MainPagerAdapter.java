/*
 * Serves a list of fragment instances to a ViewPager2: getItemCount reports the list's size and
 * createFragment returns the stored object at each position. Until setFragments is called the list
 * is empty, so there are no pages.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the main screen's drawer pager; createFragment hands out the list's own instances.
 */
public class MainPagerAdapter extends FragmentStateAdapter {

    private List<? extends Fragment> fragments = new ArrayList<>();

    public MainPagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to that list change what the pager
     * sees.
     */
    public void setFragments(List<? extends Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
