/*
 * Finds the fixtures RecyclerView with mapBindings and keeps PlainBinding's behaviour, so a rebind
 * never has work to do.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.R;

/**
 * Binds the drawer's fixtures page: one list, no variables.
 */
public class FragmentSceneFixturesBinding extends PlainBinding {

    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The list lands at index 1 of the mapped array; index 0 is the root.
        sViewsWithIds.put(R.id.rv_scene_fixtures, 1);
    }

    public final RecyclerView rvFixtures;

    public FragmentSceneFixturesBinding(DataBindingComponent bindingComponent, View root) {
        // Two mapped slots: the root and the list.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private FragmentSceneFixturesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The cast fails at construction if the view with that id is not a RecyclerView.
        rvFixtures = (RecyclerView) bindings[1];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
    }
}
