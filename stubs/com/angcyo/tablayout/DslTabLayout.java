// Stand-in for com.angcyo.tablayout (not served by any registry here): only the members this app calls.
package com.angcyo.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A horizontal row of tab views with one selected index; selection is shown with View.setSelected. */
public class DslTabLayout extends LinearLayout {

    /** Told about every selection made with notify set, including taps on a tab. */
    public interface OnTabSelectedListener {
        void onTabSelected(int fromIndex, int toIndex, boolean reselect, boolean fromUser);
    }

    private int currentIndex = -1;
    private int defaultIndex = 0;
    private OnTabSelectedListener listener;

    public DslTabLayout(Context context) {
        this(context, null);
    }

    public DslTabLayout(Context context, AttributeSet attrs) {
        // Only LinearLayout reads attrs here, so no tab_ attributes from XML take effect and no
        // indicator is drawn; the library's DslTabLayout reads its tab_ attributes and draws a tab
        // indicator.
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** The index selected when tabs are added and nothing has been selected yet. */
    public void setTabDefaultIndex(int index) {
        defaultIndex = index;
        if (currentIndex < 0 && index >= 0 && index < getChildCount()) {
            currentIndex = index;
            refreshSelection();
        }
    }

    public int getCurrentItem() {
        return currentIndex;
    }

    /**
     * Selects the tab at {@code index}. The index is kept even if that tab does not exist yet, so
     * it is shown once the tab is added.
     */
    public void setCurrentItem(int index, boolean notify, boolean fromUser) {
        if (index < 0) {
            return;
        }
        int from = currentIndex;
        currentIndex = index;
        refreshSelection();
        if (notify && listener != null && index < getChildCount()) {
            listener.onTabSelected(from, index, from == index, fromUser);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> setCurrentItem(indexOfChild(v), true, true));
        if (currentIndex < 0 && indexOfChild(child) == defaultIndex) {
            currentIndex = defaultIndex;
        }
        refreshSelection();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        child.setSelected(false);
        refreshSelection();
    }

    private void refreshSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == currentIndex);
        }
    }
}
