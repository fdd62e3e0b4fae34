/*
 * Bottom sheet listing fan modes. The caller sets the fan mode version and a listener through
 * chained setters before the sheet is shown. initView reads the version once and passes true for
 * performance mode only from version 2 on: version 1 passes false, while versions 2 and 3 pass
 * true. Each mode entry calls its listener method, if a listener is set, and then dismisses;
 * cancel only dismisses.
 */
package com.valmelor.greenbean.ui.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.valmelor.greenbean.base.BaseBottomSheetFragment;

import app.ui.LayoutRes;
import binding.DialogFanModeBinding;
import res.StyleRes;

/**
 * Chooser of the fan mode. Performance mode is offered from fan mode version 2 on; smart and
 * quiet mode always. A choice notifies the listener, if one is set, and dismisses.
 */
public class FanModeDialog extends BaseBottomSheetFragment<DialogFanModeBinding> {

    public static String TAG = FanModeDialog.class.getSimpleName();

    /**
     * Defaults to 0, so a sheet shown without setFanModeVersion passes false for performance mode.
     */
    private int fanModeVersion;
    private OnDialogButtonListener listener;

    public FanModeDialog() {
    }

    public static FanModeDialog newInstance() {
        return new FanModeDialog();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_fan_mode;
    }

    @Override
    public void initView() {
        mBinding.setPerformanceModeEnable(fanModeVersion >= 2);
        mBinding.setProxy(new ClickProxy());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the EffectHsiDialog style, as ModifyFixturesDialog and ModifyGroupDialog do.
        setStyle(STYLE_NORMAL, StyleRes.EffectHsiDialog);
    }

    public FanModeDialog setFanModeVersion(int fanModeVersion) {
        this.fanModeVersion = fanModeVersion;
        return this;
    }

    public FanModeDialog setOnDialogButtonListener(OnDialogButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public class ClickProxy {

        public void smartMode() {
            if (listener != null) {
                listener.onSmartMode();
            }
            dismiss();
        }

        public void quietMode() {
            if (listener != null) {
                listener.onQuietMode();
            }
            dismiss();
        }

        public void performanceMode() {
            if (listener != null) {
                listener.onPerformanceMode();
            }
            dismiss();
        }

        public void cancel() {
            dismiss();
        }
    }

    public interface OnDialogButtonListener {

        void onSmartMode();

        void onPerformanceMode();

        void onQuietMode();
    }
}
