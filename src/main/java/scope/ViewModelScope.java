/*
 * Returns view models from three stores: the activity's, the fragment's, or one static store for
 * the whole process. Each call asks a ViewModelProvider, so repeated calls with the same class and
 * scope return the same instance.
 */
package scope;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

/**
 * Hands out view models shared by an activity, by a fragment, or by the whole application.
 */
public class ViewModelScope {

    /**
     * Never cleared, so view models kept here live as long as the process and their onCleared
     * never runs.
     */
    private static final ViewModelStore APPLICATION_STORE = new ViewModelStore();

    public ViewModel getActivityScopeViewModel(FragmentActivity activity, Class<? extends ViewModel> cls) {
        return new ViewModelProvider(activity).get(cls);
    }

    public ViewModel getFragmentScopeViewModel(Fragment fragment, Class<? extends ViewModel> cls) {
        return new ViewModelProvider(fragment).get(cls);
    }

    public ViewModel getApplicationScopeViewModel(Class<? extends ViewModel> cls) {
        // NewInstanceFactory builds cls by reflection, so cls needs a public no-argument
        // constructor.
        return new ViewModelProvider(APPLICATION_STORE, new ViewModelProvider.NewInstanceFactory()).get(cls);
    }
}
