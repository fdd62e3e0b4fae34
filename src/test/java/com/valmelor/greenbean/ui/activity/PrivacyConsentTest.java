/*
 * Checks the privacy consent dialog that StartActivity shows before opening MainActivity.
 * Agreement is stored as a boolean preference through SpUtil under
 * StartActivity.SP_PRIVACY_POLICY_AGREED. It persists across activities within a test, so a second
 * start skips the dialog. dialogOf idles the main looper first so the dialog's fragment
 * transaction has run, and it returns null when no dialog was shown.
 */
package com.valmelor.greenbean.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.valmelor.greenbean.ui.dialog.PrivacyPolicyDialog;
import com.valmelor.greenbean.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.ui.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    private static PrivacyPolicyDialog dialogOf(StartActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (PrivacyPolicyDialog) activity.getSupportFragmentManager().findFragmentByTag(PrivacyPolicyDialog.TAG);
    }

    @Test
    public void consentIsAskedUntilAgreed() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        PrivacyPolicyDialog dialog = dialogOf(activity);
        assertNotNull(dialog);
        // The dialog window's root view is kept so every control in the dialog can be found from
        // one place.
        android.view.View root = dialog.getDialog().findViewById(R.id.policy_text).getRootView();
        assertTrue(((TextView) root.findViewById(R.id.policy_text)).getText().toString().startsWith("Privacy policy"));
        // Agree without the box ticked keeps the dialog and stores nothing.
        root.findViewById(R.id.btn_agree).performClick();
        assertTrue(dialog.isAdded());
        assertFalse(SpUtil.getBoolean(activity, StartActivity.SP_PRIVACY_POLICY_AGREED, false));

        ((CheckBox) root.findViewById(R.id.agree_check_box)).setChecked(true);
        root.findViewById(R.id.btn_agree).performClick();
        assertTrue(SpUtil.getBoolean(activity, StartActivity.SP_PRIVACY_POLICY_AGREED, false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The next start goes on without asking.
        StartActivity again = Robolectric.setupActivity(StartActivity.class);
        assertNull(dialogOf(again));
    }

    @Test
    public void disagreeLeavesTheApp() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        DialogFragment dialog = dialogOf(activity);
        dialog.getDialog().findViewById(R.id.btn_disagree).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void recreatedSplashOpensMainOnce() {
        // Consent is stored beforehand so the splash goes straight on; after the recreate, two
        // seconds of looper time let any delayed start fire.
        SpUtil.putBoolean(RuntimeEnvironment.getApplication(), StartActivity.SP_PRIVACY_POLICY_AGREED, true);
        Robolectric.buildActivity(StartActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The application's queue collects starts from both the first and the recreated activity,
        // so exactly one entry means MainActivity was opened once.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
