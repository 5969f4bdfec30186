/*
 * Stand-in for XXPermissions (com.github.getActivity:XXPermissions), which the Maven registry does not serve.
 * Written from the app's callers: XXPermissions.with(host).permission(...).request(callback) asks the Android
 * host through a headless fragment (requestPermissions, or the settings screen for all-files access) and
 * reports to the callback what the host answered; isGranted asks ContextCompat.checkSelfPermission.
 * Permissions that the running Android version does not know are checked as the older permission that
 * covers them there (e.g. READ_MEDIA_IMAGES before Android 13 is READ_EXTERNAL_STORAGE).
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    private final Context context;
    private final Fragment hostFragment;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context, Fragment hostFragment) {
        this.context = context;
        this.hostFragment = hostFragment;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context, null);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.getActivity(), fragment);
    }

    public XXPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        for (String permission : permissions) {
            if (permission != null && !this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    /** Asks for the permissions not yet granted and reports the answer to the callback. */
    public void request(OnPermissionCallback callback) {
        // An empty permission list or a null callback returns here without a word, and no manifest
        // declaration is checked; XXPermissions in debug mode throws on an empty list or on a
        // permission missing from the manifest.
        if (callback == null || permissions.isEmpty()) {
            return;
        }
        Context base = context != null ? context : hostFragment == null ? null : hostFragment.getContext();
        if (isGranted(base, permissions)) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        FragmentActivity activity = findActivity(base);
        // With no FragmentActivity, or a finishing one, this stub still answers the callback with
        // the present grant state; XXPermissions instead requests nothing and gives no answer,
        // throwing in debug mode.
        if (activity == null || activity.isFinishing()) {
            // No screen to ask from: report the present state.
            report(base, activity, permissions, callback);
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        manager.beginTransaction().add(fragment, PermissionFragment.class.getName() + fragment.hashCode())
                .commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    static boolean isGranted(Context context, String permission) {
        int sdk = Build.VERSION.SDK_INT;
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            if (sdk >= Build.VERSION_CODES.R) {
                return isExternalStorageManager();
            }
            return checked(context, Permission.READ_EXTERNAL_STORAGE) && checked(context, Permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Permission.POST_NOTIFICATIONS.equals(permission) && sdk < Build.VERSION_CODES.TIRAMISU) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        return checked(context, runtimeName(permission));
    }

    /**
     * All-files access (Android 11+), as Environment.isExternalStorageManager() answers it: asked of the
     * primary shared storage, the volume that the no-argument form checks (the host's app-ops answer, or
     * its MANAGE_EXTERNAL_STORAGE grant when the app-op is left at its default).
     */
    static boolean isExternalStorageManager() {
        return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
    }

    /** The permission that the running Android version checks for this one. */
    static String runtimeName(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (Permission.READ_MEDIA_IMAGES.equals(permission) || Permission.READ_MEDIA_VIDEO.equals(permission)
                    || Permission.READ_MEDIA_AUDIO.equals(permission)) {
                return Permission.READ_EXTERNAL_STORAGE;
            }
            if (Permission.NEARBY_WIFI_DEVICES.equals(permission)) {
                return Permission.ACCESS_FINE_LOCATION;
            }
        }
        return permission;
    }

    private static boolean checked(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    static FragmentActivity findActivity(Context context) {
        while (context != null) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            if (context instanceof Activity || !(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Reports the present state of the permissions: the granted ones, then the denied ones. */
    static void report(Context context, Activity activity, List<String> permissions, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context != null && isGranted(context, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            if (activity != null) {
                for (String permission : denied) {
                    if (!Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                            && !activity.shouldShowRequestPermissionRationale(runtimeName(permission))) {
                        never = true;
                    }
                }
            }
            callback.onDenied(denied, never);
        }
    }

    /**
     * Headless fragment that asks the host: first the all-files-access settings screen when that is asked
     * for (Android 11+), then the runtime permission dialog; it reports once and removes itself.
     */
    public static final class PermissionFragment extends Fragment {
        private static final int REQUEST_RUNTIME = 0x3d1;
        private static final int REQUEST_SETTINGS = 0x3d2;

        List<String> permissions = Collections.emptyList();
        OnPermissionCallback callback;
        private boolean asked;

        @Override
        public void onResume() {
            super.onResume();
            if (asked || callback == null) {
                return;
            }
            asked = true;
            if (permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + requireContext().getPackageName()));
                try {
                    startActivityForResult(intent, REQUEST_SETTINGS);
                    return;
                } catch (RuntimeException e) {
                    // No settings screen: go on with the runtime permissions.
                }
            }
            requestRuntime();
        }

        private void requestRuntime() {
            List<String> ask = new ArrayList<>();
            for (String permission : permissions) {
                if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        ask.add(Permission.READ_EXTERNAL_STORAGE);
                        ask.add(Permission.WRITE_EXTERNAL_STORAGE);
                    }
                    continue;
                }
                // Below Android 13 notifications are never asked for here, only reported
                // afterwards from areNotificationsEnabled; XXPermissions opens the app's
                // notification settings page for them instead.
                if (Permission.POST_NOTIFICATIONS.equals(permission) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    continue;
                }
                String name = runtimeName(permission);
                if (!isGranted(requireContext(), permission) && !ask.contains(name)) {
                    ask.add(name);
                }
            }
            if (ask.isEmpty()) {
                finish();
            } else {
                requestPermissions(ask.toArray(new String[0]), REQUEST_RUNTIME);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_SETTINGS) {
                requestRuntime();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, names, grantResults);
            if (requestCode == REQUEST_RUNTIME) {
                finish();
            }
        }

        private void finish() {
            OnPermissionCallback answer = callback;
            callback = null;
            FragmentActivity activity = getActivity();
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (answer != null && activity != null) {
                report(activity, activity, permissions, answer);
            }
        }
    }
}
