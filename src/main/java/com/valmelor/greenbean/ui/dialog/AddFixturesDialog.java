/*
 * Bottom sheet with three add entries and a close entry, bound through ClickProxy; the layout also
 * receives the activity-scoped MainViewModel. The caller registers a listener with
 * setOnDialogButtonListener before showing the sheet. Each add entry calls its own listener method
 * and then dismisses, while closeClick only dismisses.
 */
package com.valmelor.greenbean.ui.dialog;

import com.valmelor.greenbean.base.BaseBottomSheetFragment;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.binding.AddFixturesDialogBinding;
import app.ui.LayoutRes;

/**
 * Bottom sheet offering new fixtures (scan), a new group, and fixtures added by NFC. Each entry
 * notifies the listener and closes the sheet.
 */
public class AddFixturesDialog extends BaseBottomSheetFragment<AddFixturesDialogBinding> {

    public static String TAG = AddFixturesDialog.class.getSimpleName();

    private OnDialogButtonListener listener;

    public static AddFixturesDialog newInstance() {
        return new AddFixturesDialog();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_add_fixtures;
    }

    @Override
    public void initView() {
        // Activity scope gives the layout the same MainViewModel instance that the activity's
        // other screens use.
        mBinding.setViewModel(getActivityScopeViewModel(MainViewModel.class));
        mBinding.setProxy(new ClickProxy());
    }

    public AddFixturesDialog setOnDialogButtonListener(OnDialogButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnDialogButtonListener {
        void onClickNewFixtures();

        void onClickNewGroup();

        void onClickNfcNewFixtures();
    }

    public class ClickProxy {
        public void addFixturesClick() {
            // With no listener set, the tap only closes the sheet and adds nothing.
            if (listener != null) listener.onClickNewFixtures();
            dismiss();
        }

        public void newGroupClick() {
            if (listener != null) listener.onClickNewGroup();
            dismiss();
        }

        public void addNfcFixturesClick() {
            if (listener != null) listener.onClickNfcNewFixtures();
            dismiss();
        }

        /**
         * Dismisses without notifying the listener, so the caller cannot tell a close from any
         * other dismissal through this interface.
         */
        public void closeClick() {
            dismiss();
        }
    }
}
