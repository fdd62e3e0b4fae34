// Stand-in for com.hjq.language (not served by any registry here): only the members this app calls.
package com.hjq.language;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

/** Keeps the app's chosen locale in SharedPreferences; no saved choice means "follow the system". */
public final class MultiLanguages {

    private static final String PREFS = "multi_languages";
    private static final String KEY_LOCALE = "app_locale";

    private static Application application;

    private MultiLanguages() {
    }

    public static void init(Application app) {
        // No callbacks are registered on the Application here, so activities already running keep
        // their locale until they are recreated; the library's init also registers callbacks that
        // reapply the chosen language as activities are created and when the system language
        // changes.
        application = app;
        updateAppLanguage(app);
    }

    /** Returns a context carrying the chosen locale, or the base unchanged when following the system. */
    public static Context attach(Context base) {
        if (isSystemLanguage(base)) {
            return base;
        }
        Locale locale = getAppLanguage(base);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        setLocale(config, locale);
        return base.createConfigurationContext(config);
    }

    /** Saves the locale and applies it; returns true when the saved choice changed. */
    public static boolean setAppLanguage(Context context, Locale locale) {
        String tag = locale.toLanguageTag();
        SharedPreferences prefs = prefs(context);
        if (tag.equals(prefs.getString(KEY_LOCALE, null))) {
            return false;
        }
        prefs.edit().putString(KEY_LOCALE, tag).commit();
        Locale.setDefault(locale);
        applyEverywhere(context);
        return true;
    }

    /** Drops the saved choice so the system language is followed; returns true when there was one. */
    public static boolean clearAppLanguage(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_LOCALE)) {
            return false;
        }
        prefs.edit().remove(KEY_LOCALE).commit();
        Locale.setDefault(getSystemLanguage(context));
        applyEverywhere(context);
        return true;
    }

    /** The saved locale, or the system locale when none is saved. */
    public static Locale getAppLanguage(Context context) {
        String tag = prefs(context).getString(KEY_LOCALE, null);
        return tag == null ? getSystemLanguage(context) : Locale.forLanguageTag(tag);
    }

    public static boolean isSystemLanguage(Context context) {
        return !prefs(context).contains(KEY_LOCALE);
    }

    public static Locale getSystemLanguage(Context context) {
        LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
        return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }

    /** Writes the app locale into this context's resources (e.g. after a WebView reset it). */
    @SuppressWarnings("deprecation")
    public static void updateAppLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        setLocale(config, getAppLanguage(context));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static void applyEverywhere(Context context) {
        updateAppLanguage(context);
        Context app = application != null ? application : context.getApplicationContext();
        if (app != null && app != context) {
            updateAppLanguage(app);
        }
    }

    private static void setLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
