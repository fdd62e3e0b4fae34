/*
 * Bottom sheet of actions on one light: fan mode, firmware update, NFC activation, rename and
 * delete. The caller sets the title, fan mode name, NFC, OTA and new-version flags, and the
 * firmware version through chained setters, then shows the sheet. initView passes all of these to
 * the data binding once, together with ClickProxy. Each ClickProxy method calls the matching
 * listener method, if a listener is set, and then dismisses. The enable flags only reach the
 * layout; the proxy runs any action it is called for.
 */
package com.valmelor.greenbean.ui.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.valmelor.greenbean.base.BaseBottomSheetFragment;

import app.ui.LayoutRes;
import binding.DialogModifyFixturesBinding;
import res.StyleRes;

/**
 * Bottom sheet of device actions. Every action notifies the listener, if one is set, and then
 * dismisses the sheet.
 */
public class ModifyFixturesDialog extends BaseBottomSheetFragment<DialogModifyFixturesBinding> {

    public static String TAG = ModifyFixturesDialog.class.getSimpleName();

    private String title;
    private String fanModeName;
    /**
     * All three flags default to false, so a sheet shown without their setters passes false for
     * NFC, OTA and new version.
     */
    private boolean nfcEnable;
    private boolean otaEnable;
    private boolean newVersionEnable;
    /**
     * Passed to the layout as it is; null when setFirmwareVersion was not called.
     */
    private String firmwareVersion;
    private OnClickListener listener;

    public ModifyFixturesDialog() {
    }

    public static ModifyFixturesDialog newInstance() {
        return new ModifyFixturesDialog();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_modify_fixtures;
    }

    /**
     * The setters must be called before the sheet is shown; their values are read once here.
     */
    @Override
    public void initView() {
        mBinding.setTitle(title);
        mBinding.setFanModeName(fanModeName);
        mBinding.setNfcEnable(nfcEnable);
        mBinding.setOtaEnable(otaEnable);
        mBinding.setNewVersionEnable(newVersionEnable);
        mBinding.setFirmwareVersion(firmwareVersion);
        mBinding.setProxy(new ClickProxy());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same theme as FanModeDialog and ModifyGroupDialog.
        setStyle(STYLE_NORMAL, StyleRes.EffectHsiDialog);
    }

    public ModifyFixturesDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ModifyFixturesDialog setFanModeName(String fanModeName) {
        this.fanModeName = fanModeName;
        return this;
    }

    public ModifyFixturesDialog setNfcEnable(boolean nfcEnable) {
        this.nfcEnable = nfcEnable;
        return this;
    }

    public ModifyFixturesDialog setOtaEnable(boolean otaEnable) {
        this.otaEnable = otaEnable;
        return this;
    }

    public ModifyFixturesDialog setNewVersionEnable(boolean newVersionEnable) {
        this.newVersionEnable = newVersionEnable;
        return this;
    }

    public ModifyFixturesDialog setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        return this;
    }

    public ModifyFixturesDialog setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public class ClickProxy {

        public void fanMode() {
            if (listener != null) {
                listener.onFanMode();
            }
            // Dismisses only after the listener returns, so a listener that opens another dialog
            // does so while this sheet is still attached.
            dismiss();
        }

        public void firmwareUpdate() {
            if (listener != null) {
                listener.onFirmwareUpdate();
            }
            dismiss();
        }

        public void activateNfc() {
            if (listener != null) {
                listener.onActivateNfc();
            }
            dismiss();
        }

        public void renameFixtures() {
            if (listener != null) {
                listener.onRenameFixtures();
            }
            dismiss();
        }

        public void deleteFixtures() {
            // The delete request goes straight to the listener with no confirmation in this sheet;
            // any confirmation is up to the listener.
            if (listener != null) {
                listener.onDeleteFixtures();
            }
            dismiss();
        }
    }

    /**
     * ClickProxy calls exactly one of these per tap, just before the sheet closes.
     */
    public interface OnClickListener {

        //风扇模式
        void onFanMode();

        //固件升级
        void onFirmwareUpdate();

        //激活NFC
        void onActivateNfc();

        //重命名
        void onRenameFixtures();

        //删除
        void onDeleteFixtures();
    }
}
