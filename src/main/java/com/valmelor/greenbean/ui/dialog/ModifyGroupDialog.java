/*
 * Bottom sheet of actions on a group: fan mode, rename and delete. The title and fan mode name are
 * set with chained setters before showing and are passed to the binding once in initView. Each
 * ClickProxy method calls the listener, if one is set, and then dismisses.
 */
package com.valmelor.greenbean.ui.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.valmelor.greenbean.base.BaseBottomSheetFragment;

import app.ui.LayoutRes;
import binding.DialogModifyGroupBinding;
import res.StyleRes;

/**
 * Bottom sheet of group actions. Every action notifies the listener, if one is set, and then
 * dismisses the sheet.
 */
public class ModifyGroupDialog extends BaseBottomSheetFragment<DialogModifyGroupBinding> {

    public static String TAG = ModifyGroupDialog.class.getSimpleName();

    private String title;
    /**
     * May stay null when setFanModeName is not called; the value goes to the layout as it is.
     */
    private String fanModeName;
    private OnClickListener listener;

    public ModifyGroupDialog() {
    }

    public static ModifyGroupDialog newInstance() {
        return new ModifyGroupDialog();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_modify_group;
    }

    @Override
    public void initView() {
        mBinding.setTitle(title);
        mBinding.setFanModeName(fanModeName);
        mBinding.setProxy(new ClickProxy());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same theme as ModifyFixturesDialog, so the two sheets look alike.
        setStyle(STYLE_NORMAL, StyleRes.EffectHsiDialog);
    }

    public ModifyGroupDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ModifyGroupDialog setFanModeName(String fanModeName) {
        this.fanModeName = fanModeName;
        return this;
    }

    public ModifyGroupDialog setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public class ClickProxy {

        public void fanMode() {
            if (listener != null) {
                listener.onFanMode();
            }
            // Calls the listener first and then dismisses, so the listener runs while the sheet is
            // still attached.
            dismiss();
        }

        public void renameGroup() {
            if (listener != null) {
                listener.onRenameGroup();
            }
            dismiss();
        }

        public void deleteGroup() {
            if (listener != null) {
                listener.onDeleteGroup();
            }
            dismiss();
        }
    }

    /**
     * Unlike ModifyFixturesDialog's listener, this interface has no firmware or NFC methods; only
     * these three actions exist.
     */
    public interface OnClickListener {

        //风扇模式
        void onFanMode();

        //重命名
        void onRenameGroup();

        //删除
        void onDeleteGroup();
    }
}
