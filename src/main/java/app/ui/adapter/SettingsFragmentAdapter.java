/*
 * Gives a ViewPager2 settings page Fragment instances from a list: createFragment returns the
 * instance stored at a position, and getItemCount the list size. setItems must supply the list
 * first, since items starts null.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class SettingsFragmentAdapter extends FragmentStateAdapter {
    public ArrayList items;

    public SettingsFragmentAdapter(Fragment fragment) {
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
