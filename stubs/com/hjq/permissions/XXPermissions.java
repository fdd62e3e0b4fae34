// Stand-in for com.hjq.permissions (not served by any registry here): only the members this app calls.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public final class XXPermissions {

    private final Context context;
    private final Fragment fragment;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context, null);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(null, fragment);
    }

    public XXPermissions permission(String... names) {
        for (String name : names) {
            if (!permissions.contains(name)) {
                permissions.add(name);
            }
        }
        return this;
    }

    /** Asks for the permissions not yet granted, then reports through the callback on the main thread. */
    public void request(OnPermissionCallback callback) {
        FragmentActivity activity = fragment != null ? fragment.requireActivity() : findActivity(context);
        List<String> requested = new ArrayList<>(permissions);
        // Nothing checks that the permissions are declared in the manifest; XXPermissions does
        // check this in debuggable builds and throws when one is missing.
        if (isGranted(activity, requested.toArray(new String[0]))) {
            callback.onGranted(requested, true);
            return;
        }
        // The platform names to ask for on this device (a permission newer than the device may map
        // to an older one, or need nothing).
        LinkedHashSet<String> toAsk = new LinkedHashSet<>();
        for (String name : requested) {
            String onDevice = onDevice(name);
            if (onDevice != null && !checkOne(activity, onDevice)) {
                toAsk.add(onDevice);
            }
        }
        RequestFragment request = new RequestFragment();
        request.requested = requested;
        request.toAsk = toAsk.toArray(new String[0]);
        request.callback = callback;
        activity.getSupportFragmentManager().beginTransaction()
                .add(request, RequestFragment.TAG + System.identityHashCode(request))
                .commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            String onDevice = onDevice(name);
            if (onDevice != null && !checkOne(context, onDevice)) {
                return false;
            }
        }
        return true;
    }

    /** Opens this app's page in the system settings, where the permissions can be granted by hand. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The permissions list is ignored and the app details page, or the settings root, always
        // opens; XXPermissions uses the list to pick a settings page that suits the permissions
        // asked for.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /**
     * The permission that stands for {@code name} on this device: the Bluetooth runtime permissions
     * need nothing before Android 12, and READ_MEDIA_IMAGES is READ_EXTERNAL_STORAGE before 13.
     */
    static String onDevice(String name) {
        // Only these two mappings exist here; XXPermissions also adapts other newer permissions to
        // older devices and sends special permissions such as SYSTEM_ALERT_WINDOW to their
        // settings pages, where this stub passes them straight to requestPermissions.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.S && Arrays.asList(Permission.Group.BLUETOOTH).contains(name)) {
            return null;
        }
        if (sdk < Build.VERSION_CODES.TIRAMISU && Manifest.permission.READ_MEDIA_IMAGES.equals(name)) {
            return Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        return name;
    }

    private static boolean checkOne(Context context, String name) {
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }

    private static FragmentActivity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        throw new IllegalArgumentException("XXPermissions.with needs a FragmentActivity, got " + context);
    }

    /** Headless fragment that runs one permission request and forwards the result. */
    public static final class RequestFragment extends Fragment {

        static final String TAG = "XXPermissions.request.";
        private static final int REQUEST_CODE = 1;

        List<String> requested;
        String[] toAsk;
        OnPermissionCallback callback;

        @Override
        @SuppressWarnings("deprecation")
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system after the request was lost; nobody is waiting for it.
                finish();
                return;
            }
            requestPermissions(toAsk, REQUEST_CODE);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            FragmentActivity activity = requireActivity();
            OnPermissionCallback cb = callback;
            callback = null;
            finish();

            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String name : requested) {
                if (isGranted(activity, name)) {
                    granted.add(name);
                } else {
                    denied.add(name);
                    String onDevice = onDevice(name);
                    if (!activity.shouldShowRequestPermissionRationale(onDevice)) {
                        never = true;
                    }
                }
            }
            if (!granted.isEmpty()) {
                cb.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                cb.onDenied(denied, never);
            }
        }

        private void finish() {
            FragmentManager fm = getParentFragmentManager();
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
