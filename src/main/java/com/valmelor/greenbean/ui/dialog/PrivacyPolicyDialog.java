/*
 * Shows the privacy policy, read from a language-specific asset file, with agree and disagree
 * buttons and an agreement checkbox. The checkbox state is copied into isAgree. The agree button
 * reports that flag and closes the dialog only when it is true, while disagree closes the dialog
 * and reports the refusal. The back key and outside taps do not close it. onClick calls the
 * listener without a null check, so setOnDialogButtonListener must be called before a button can
 * be pressed.
 */
package com.valmelor.greenbean.ui.dialog;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import binding.DialogPrivacyPolicyBinding;
import app.ui.IdRes;
import app.ui.LayoutRes;
import res.StyleRes;

import com.hjq.language.MultiLanguages;
import com.valmelor.greenbean.base.BaseFragment;
import com.valmelor.greenbean.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class PrivacyPolicyDialog extends BaseFragment<DialogPrivacyPolicyBinding> implements View.OnClickListener {

    public static String TAG = PrivacyPolicyDialog.class.getSimpleName();

    public static PrivacyPolicyDialog newInstance() {
        return new PrivacyPolicyDialog();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_privacy_policy;
    }

    @Override
    public void initView() {

        mBinding.policyText.setText(loadPrivacyPolicyFromAssets());
        mBinding.disagreeButton.setOnClickListener(this);
        mBinding.agreeButton.setOnClickListener(this);
        mBinding.agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> isAgree = isChecked);
    }

    /**
     * Opens PrivacyPolicyZh.txt when the language code is zh and PrivacyPolicyEn.txt otherwise,
     * reads as many bytes as available() reports and decodes them as UTF-8. On IOException it logs
     * and returns an empty string, leaving the text view blank.
     */
    public String loadPrivacyPolicyFromAssets() {
        Application context = requireActivity().getApplication();
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream;
            Locale locale = MultiLanguages.getSystemLanguage(requireContext());
            // getLanguage drops the region, so both zh_CN and zh_TW pick the Chinese file, while
            // fr_FR falls back to English.
            String language = locale.getLanguage();
            if (language.equals("zh")) {
                inputStream = assetManager.open("PrivacyPolicyZh.txt");
            } else {
                inputStream = assetManager.open("PrivacyPolicyEn.txt");
            }

            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException exception) {
            LogUtil.e("异常消息：" + exception);
        }

        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
        setStyle(STYLE_NORMAL, StyleRes.GeneralDialog);
    }

    /**
     * Starts false, so pressing agree before ticking the box reports false and leaves the dialog
     * open.
     */
    private boolean isAgree = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_disagree) {
            // Here dismiss comes before the callback, the reverse of the agree path.
            dismiss();
            listener.onDisagreeClick();
        } else if (id == IdRes.btn_agree) {
            listener.onAgreeClick(isAgree);
            // The listener hears every agree press, including presses with the box unticked; only
            // a ticked box closes the dialog.
            if (isAgree) {
                dismiss();
            }
        }
    }

    private OnClickListener listener;

    public PrivacyPolicyDialog setOnDialogButtonListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnClickListener {
        void onDisagreeClick();

        void onAgreeClick(boolean isAgree);
    }
}
