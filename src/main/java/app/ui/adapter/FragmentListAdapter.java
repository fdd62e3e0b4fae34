/*
 * Supplies a ViewPager2 with Fragment instances kept in a list: createFragment returns the
 * instance stored at a position, and getItemCount gives the list size. items is null until
 * setItems is called.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class FragmentListAdapter extends FragmentStateAdapter {
    public ArrayList items;

    public FragmentListAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        return (Fragment) items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }
}
