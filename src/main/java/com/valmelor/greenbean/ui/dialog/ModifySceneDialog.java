/*
 * Bottom sheet offering scene actions: temporary sharing, renaming, deletion, creating a config
 * file and syncing all devices to NFC. The layout calls the ClickProxy methods through data
 * binding. Each method passes the action to the listener given by setOnClickListener, if there is
 * one, and then dismisses the sheet. initView binds the MainViewModel that initViewModel sets, so
 * it depends on initViewModel having run first.
 */
package com.valmelor.greenbean.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import binding.DialogModifySceneBinding;
import app.ui.LayoutRes;
import res.StyleRes;

import com.valmelor.greenbean.base.BaseBottomSheetFragment;
import com.valmelor.greenbean.utils.SpUtil;
import com.valmelor.greenbean.viewmodel.MainViewModel;

public class ModifySceneDialog extends BaseBottomSheetFragment<DialogModifySceneBinding> {

    public static String TAG = ModifySceneDialog.class.getSimpleName();

    /**
     * Activity-scoped, so it is the same instance that other fragments of the host activity get;
     * here it is only handed to the layout.
     */
    private MainViewModel mMainViewModel;

    /**
     * Public, so the system can recreate the sheet; the listener is not kept, so a recreated sheet
     * only dismisses.
     */
    public ModifySceneDialog() {
    }

    public static ModifySceneDialog newInstance() {
        return new ModifySceneDialog();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_modify_scene;
    }

    @Override
    public void initView() {
        mBinding.setViewModel(mMainViewModel);
        mBinding.setProxy(new ClickProxy());

        // Defaults to false, so with no stored value the NFC row is hidden; GONE also frees its
        // space in the layout.
        boolean isSyncNfcFunctionEnable = SpUtil.getBoolean(mContext, "sp_sync_all_devices_to_nfc", false);
        mBinding.syncNfcView.setVisibility(isSyncNfcFunctionEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViewModel() {
        mMainViewModel = getActivityScopeViewModel(MainViewModel.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, StyleRes.EffectHsiDialog);
    }

    /**
     * Stays null unless setOnClickListener is called; every ClickProxy method checks it, so
     * without a listener an action just closes the sheet.
     */
    private OnClickListener listener;

    public ModifySceneDialog setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Each method calls the listener before dismiss, so the callback runs before the sheet starts
     * closing.
     */
    public class ClickProxy {

        public void temporarilyShare() {
            if (listener != null) {
                listener.onTemporarilyShare();
            }
            dismiss();
        }

        public void renameScene() {
            if (listener != null) {
                listener.onRenameScene();
            }
            dismiss();
        }

        public void deleteScene() {
            if (listener != null) {
                listener.onDeleteScene();
            }
            dismiss();
        }

        public void createAConfigFile() {
            if (listener != null) {
                listener.onCreateAConfigFile();
            }
            dismiss();
        }

        public void syncAllDevicesToNfc() {
            if (listener != null) {
                listener.syncAllDevicesToNfc();
            }
            dismiss();
        }
    }

    /**
     * Inside this class the name OnClickListener means this nested interface, not the
     * package-level interface of the same name.
     */
    public interface OnClickListener {

        //暂时分享
        void onTemporarilyShare();

        //重命名
        void onRenameScene();

        //删除
        void onDeleteScene();

        //创建配置文件
        void onCreateAConfigFile();

        //同步NFC
        void syncAllDevicesToNfc();
    }
}
