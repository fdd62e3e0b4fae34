/*
 * Binds an add-fixtures dialog's four clickable views to a click proxy, and hides the new-group
 * entry when the view model's current scene is shared. Setters and LiveData callbacks set bits in
 * dirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object lock and updates only the views whose bits are set. All four clicks go through one
 * onClick, which forwards each click to whatever proxy is held at that moment.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.listener.ClickListener;

import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.ui.dialog.AddFixturesDialog;
import com.valmelor.greenbean.viewmodel.MainViewModel;

public class AddFixturesDialogBinding extends AddFixturesDialogBindingBase implements ClickListener.ClickHandler {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    public final ConstraintLayout rootLayout;
    /**
     * Each listener carries a source id that onClick switches on: 1 is add NFC, 2 is add fixtures,
     * 3 is new group and 4 is close.
     */
    public final View.OnClickListener newGroupClickListener;
    public final View.OnClickListener addNfcClickListener;
    public final View.OnClickListener addFixturesClickListener;
    public final View.OnClickListener closeClickListener;
    /**
     * Bit 0x1 means the main page LiveData changed, 0x2 a new view model, 0x4 a new proxy and 0x8
     * a full rebind; the -1 start is overwritten by invalidateAll in the constructor.
     */
    public long dirtyFlags = -1;

    public AddFixturesDialogBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills five slots: index 0 is the root layout and indices 1 to 4 are the
        // dialog's other views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public AddFixturesDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 gives one observable slot, which holds the main page LiveData
        // that executeBindings registers under id 0.
        super(bindingComponent, root, 1
                , (AppCompatImageView) bindings[4]
                , (LinearLayoutCompat) bindings[2]
                , (LinearLayoutCompat) bindings[3]
                , (LinearLayoutCompat) bindings[1]
        );
        closeButton.setTag(null);
        addFixturesLayout.setTag(null);
        newGroupLayout.setTag(null);
        addNfcLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        newGroupClickListener = new ClickListener(this, 3);
        addNfcClickListener = new ClickListener(this, 1);
        addFixturesClickListener = new ClickListener(this, 2);
        closeClickListener = new ClickListener(this, 4);
        // This sets only the full-rebind bit and schedules the first executeBindings, which is the
        // pass that attaches the click listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including 0x4 from setProxy, even though a proxy change
        // alone writes no view.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // It assigns rather than ORs: 0x8 lies inside both masks that executeBindings tests,
            // so this single bit forces a full pass.
            dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so any other slot returns false and triggers no
        // rebind.
        switch (localFieldId) {
            case 0:
                return onChangeMainPage((LiveData<MainPageModel>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeMainPage(LiveData<MainPageModel> MainPage, int fieldId) {
        // Only fieldId 0, a change to the whole value, marks the page dirty; any other id returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setProxy(AddFixturesDialog.ClickProxy Proxy) {
        this.proxy = Proxy;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        // Property id 4 announces the proxy change; no view depends on it, because onClick reads
        // proxy at click time.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setViewModel(MainViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives mid-pass sets fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        MainViewModel ViewModel = this.viewModel;
        int newGroupVisibility = 0;

        // 0xb is 0x1 | 0x2 | 0x8, so the visibility is recomputed when the LiveData fires, the
        // view model is replaced or everything is invalidated, but not after a proxy change alone.
        if ((dirtyFlags & 0xbL) != 0) {
            SceneModel MainPageGetValueCurrentScene = null;
            LiveData<MainPageModel> MainPage = null;
            if (ViewModel != null) {
                // read viewModel.getMainPageModel()
                MainPage = ViewModel.getMainPageModel();
            }
            // Moves the slot-0 observer onto the view model's current LiveData, or onto null when
            // there is no view model, so later value changes come back through onFieldChange.
            updateLiveDataRegistration(0, MainPage);
            MainPageModel MainPageGetValue = null;
            if (MainPage != null) {
                // read viewModel.getMainPageModel().getValue()
                MainPageGetValue = MainPage.getValue();
            }
            if (MainPageGetValue != null) {
                // read viewModel.getMainPageModel().getValue().getCurrentScene()
                MainPageGetValueCurrentScene = MainPageGetValue.getCurrentScene();
            }
            // A null anywhere along the chain (view model, LiveData, value or scene) leaves this
            // false, so the entry stays VISIBLE (0).
            boolean shareScene = false;
            if (MainPageGetValueCurrentScene != null) {
                // read viewModel.getMainPageModel().getValue().getCurrentScene().isShareScene()
                shareScene = MainPageGetValueCurrentScene.isShareScene();
            }
            if (shareScene) {
                // These bits only record which branch was taken; nothing later in the pass reads
                // 0x10 or 0x20.
                dirtyFlags |= 0x20L;
            } else {
                dirtyFlags |= 0x10L;
            }
            // a shared scene hides the new group entry
            if (shareScene) {
                newGroupVisibility = View.GONE;
            }
        }
        // Listeners are attached only on a full invalidation, which normally happens once, right
        // after construction.
        if ((dirtyFlags & 0x8L) != 0) {
            this.closeButton.setOnClickListener(closeClickListener);
            this.addFixturesLayout.setOnClickListener(addFixturesClickListener);
            this.newGroupLayout.setOnClickListener(newGroupClickListener);
            this.addNfcLayout.setOnClickListener(addNfcClickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            this.newGroupLayout.setVisibility(newGroupVisibility);
        }
    }

    @Override
    public final void onClick(int sourceId , View callbackArg0) {
        // The proxy is read on each click, so setting it after the dialog is shown takes effect
        // without a rebind; with a null proxy the click does nothing.
        switch(sourceId) {
            case 1: {
                AddFixturesDialog.ClickProxy proxy = this.proxy;
                if (proxy != null) {
                    proxy.addNfcFixturesClick();
                }
                break;
            }
            case 3: {
                AddFixturesDialog.ClickProxy proxy = this.proxy;
                if (proxy != null) {
                    proxy.newGroupClick();
                }
                break;
            }
            case 2: {
                AddFixturesDialog.ClickProxy proxy = this.proxy;
                if (proxy != null) {
                    proxy.addFixturesClick();
                }
                break;
            }
            case 4: {
                AddFixturesDialog.ClickProxy proxy = this.proxy;
                if (proxy != null) {
                    proxy.closeClick();
                }
                break;
            }
        }
    }
}
