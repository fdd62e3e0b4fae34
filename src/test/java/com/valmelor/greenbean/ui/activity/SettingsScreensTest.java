/*
 * Checks the settings area. Each SettingActivity entry must start its own screen, and the
 * developer switches must persist through SpUtil. The NFC download-link entry must show a toast
 * when there is no adapter. Saving a language must restart MainActivity in that locale, and the
 * privacy, support and about pages must load and close. Screens are built fresh with Robolectric
 * for each check. Stored preferences carry over between two activity instances in one test, which
 * is how persistence across a restart is shown.
 */
package com.valmelor.greenbean.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.hjq.language.MultiLanguages;
import com.valmelor.greenbean.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Locale;

import app.ui.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * DEVELOPER_ENVIRONMENT_VISIBLE decides whether the developer section is shown; passing true
     * opens the screen as the long press does.
     */
    private static SettingActivity openSettings(boolean developer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("DEVELOPER_ENVIRONMENT_VISIBLE", developer);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Returns the class of the activity the click started, or null when nothing was started or the
     * intent names no component. getNextStartedActivity takes the intent off Robolectric's list,
     * so each call sees only the start caused by its own click.
     */
    private static Class<?> clickAndGetStarted(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? null : classOf(next);
    }

    /**
     * Resolves the started component to a class so it can be compared with LanguageActivity.class
     * and the others; a class that cannot be found fails the test as an AssertionError.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachEntryOpensItsScreen() {
        SettingActivity activity = openSettings(false);
        assertEquals(LanguageActivity.class, clickAndGetStarted(activity, R.id.tv_language));
        assertEquals(PrivacyPolicyActivity.class, clickAndGetStarted(activity, R.id.tv_privacy_policy));
        assertEquals(SupportActivity.class, clickAndGetStarted(activity, R.id.tv_support));
        assertEquals(AboutActivity.class, clickAndGetStarted(activity, R.id.tv_about));
        // The developer section shows only when opened by the long press.
        assertEquals(View.GONE, activity.findViewById(R.id.developer_environment_item).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_download_link).getVisibility());
    }

    @Test
    public void developerSwitchesAreKeptAcrossRestart() {
        SettingActivity activity = openSettings(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sync_to_nfc_item).getVisibility());
        // The two clicks turn both switches on, and the developer flag is stored under
        // sp_developer_environment at once.
        activity.findViewById(R.id.sw_developer_environment).performClick();
        activity.findViewById(R.id.sw_sync_all_devices_to_nfc).performClick();
        assertTrue(SpUtil.getBoolean(activity, "sp_developer_environment", false));

        // A second instance reads the stored flags back, so both switches start checked. Clicking
        // one again must store false, and reading with a default of true means a missing key would
        // fail the check.
        SettingActivity again = openSettings(true);
        assertTrue(((SwitchCompat) again.findViewById(R.id.sw_developer_environment)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.sw_sync_all_devices_to_nfc)).isChecked());
        again.findViewById(R.id.sw_sync_all_devices_to_nfc).performClick();
        assertFalse(SpUtil.getBoolean(again, "sp_sync_all_devices_to_nfc", true));
    }

    @Test
    public void downloadLinkWithoutNfcShowsToast() {
        SettingActivity activity = openSettings(true);
        // Clearing nfcAdapter sends the download-link click down the no-NFC branch, which shows
        // the nfcIsNotAvailable toast.
        activity.nfcAdapter = null;
        activity.findViewById(R.id.tv_download_link).performClick();
        assertEquals(activity.getString(R.string.nfcIsNotAvailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "fr")
    public void saveBringsMainBackInChosenLanguage() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = main.get();
        assertEquals("fr", before.getResources().getConfiguration().getLocales().get(0).getLanguage());

        LanguageActivity activity = Robolectric.setupActivity(LanguageActivity.class);
        activity.findViewById(R.id.rb_btn_language_en).performClick();
        activity.findViewById(R.id.btn_save_language).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("en", next.getStringExtra("LANGUAGE_CODE"));
        assertTrue(activity.isFinishing());

        // MainActivity (singleTask) gets the intent and is recreated in English.
        main.newIntent(next);
        // Idling runs the recreation that the new intent triggers, after which the old instance is
        // destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(before.isDestroyed());
        assertEquals("en", main.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // MultiLanguages now reports English as the stored app language, not just the current
        // configuration.
        assertEquals(Locale.ENGLISH, MultiLanguages.getAppLanguage(activity));

        // Back to auto: the system language is followed again.
        LanguageActivity second = Robolectric.setupActivity(LanguageActivity.class);
        // The second screen shows the saved English choice before auto is picked; saving auto
        // makes MultiLanguages follow the system again.
        assertTrue(((RadioButton) second.findViewById(R.id.rb_btn_language_en)).isChecked());
        second.findViewById(R.id.rb_btn_language_auto).performClick();
        second.findViewById(R.id.btn_save_language).performClick();
        assertTrue(MultiLanguages.isSystemLanguage(second));
    }

    @Test
    public void webPagesLoadFromAssets() throws Exception {
        ActivityController<PrivacyPolicyActivity> privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        String privacyUrl = shadowOf((WebView) privacy.get().findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals("file:///android_asset/web/privacy_policy.html", privacyUrl);

        SupportActivity support = Robolectric.setupActivity(SupportActivity.class);
        String supportUrl = shadowOf((WebView) support.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals("file:///android_asset/web/support.html", supportUrl);

        // Both pages ship with the app.
        for (String url : new String[]{privacyUrl, supportUrl}) {
            try (InputStream in = support.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertTrue(in.read() > 0);
            }
        }
        // The privacy controller is taken through pause, stop and destroy so its loaded WebView
        // goes through teardown.
        privacy.pause().stop().destroy();
    }

    @Test
    public void aboutShowsItsPageAndBackCloses() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals(about.getString(R.string.about_version),
                ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        Toolbar toolbar = about.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child; clicking each one found must
        // finish the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(about.isFinishing());
    }

    @Test
    public void webPagesResumeAfterAPause() {
        // Pausing and then resuming each web screen must resume its WebView, which the shadow
        // records in wasOnResumeCalled.
        WebView privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().pause().resume().get().findViewById(R.id.web_view);
        assertTrue(shadowOf(privacy).wasOnResumeCalled());
        WebView support = Robolectric.buildActivity(SupportActivity.class).setup().pause().resume().get().findViewById(R.id.web_view);
        assertTrue(shadowOf(support).wasOnResumeCalled());
    }
}
