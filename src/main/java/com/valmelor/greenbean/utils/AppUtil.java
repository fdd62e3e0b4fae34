/*
 * Checks whether an app is installed, launches it by package name, or opens its store page
 * instead. launchApp uses the package's launch intent. When there is none, it goes to
 * launchAppStore, which tries a store-app intent and then a web page. Every intent gets
 * FLAG_ACTIVITY_NEW_TASK so it can be started from a non-Activity context.
 */
package com.valmelor.greenbean.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens another app, or its store page.
 */
public class AppUtil {

    private AppUtil() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // For a package that is not installed, getPackageInfo throws NameNotFoundException,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null intent means the package is not installed or has no launcher activity; both cases
        // fall back to the store.
        if (intent == null) {
            launchAppStore(context, packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The store app's page of the package, or the web page when no store app is there.
     */
    public static void launchAppStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
                LogUtil.e("No app to open the store page of " + packageName);
            }
        }
    }
}
