package com.valmelor.greenbean.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.toast.Toaster;
import com.valmelor.greenbean.ui.dialog.PrivacyPolicyDialog;
import com.valmelor.greenbean.utils.SpUtil;

import app.ui.R;

public class StartActivity extends AppCompatActivity {

    /** Set once the user has agreed to the privacy policy; until then the consent dialog shows. */
    public static final String SP_PRIVACY_POLICY_AGREED = "sp_privacy_policy_agreed";

    /** Holds the splash delay, so onDestroy can drop it when this instance goes. */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Until the privacy policy is agreed, the consent dialog shows instead of the timer.
        if (!SpUtil.getBoolean(this, SP_PRIVACY_POLICY_AGREED, false)) {
            showPrivacyPolicyDialog();
            return;
        }
        // Opens MainActivity after 1.5 seconds and finishes, so this screen does not stay in the
        // back stack.
        handler.postDelayed(this::navigateToMain, 1500);
    }

    /**
     * Disagree leaves the app; agree with the box ticked is kept and opens MainActivity.
     */
    private void showPrivacyPolicyDialog() {
        PrivacyPolicyDialog.newInstance().setOnDialogButtonListener(new PrivacyPolicyDialog.OnClickListener() {
            @Override
            public void onDisagreeClick() {
                finish();
            }

            @Override
            public void onAgreeClick(boolean isAgree) {
                if (!isAgree) {
                    Toaster.show(getString(R.string.privacy_please_tick));
                    return;
                }
                SpUtil.putBoolean(StartActivity.this, SP_PRIVACY_POLICY_AGREED, true);
                navigateToMain();
            }
        }).show(getSupportFragmentManager(), PrivacyPolicyDialog.TAG);
    }

    private void navigateToMain() {
        Intent intent = new Intent(StartActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A recreated instance posts its own delay.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash cannot be left before the delay ends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
