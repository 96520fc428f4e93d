// Stand-in for AndPermission (com.yanzhenjie:permission), which no registry serves here:
// the permission checks that the files call, answered by the platform's own check, and the app's
// settings page (with(context).runtime().setting().start()) opened through the system settings.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AndPermission {

    private AndPermission() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!hasPermissions(context, group)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether any of the denied permissions was denied for good (the system no longer asks);
     * only an Activity can tell.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... deniedPermissions) {
        if (!(context instanceof android.app.Activity)) {
            return false;
        }
        android.app.Activity activity = (android.app.Activity) context;
        for (String permission : deniedPermissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasAlwaysDeniedPermission(Context context, java.util.List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(context, deniedPermissions.toArray(new String[0]));
    }

    /** The same checks and request for a fragment, through its activity. */
    public static boolean hasPermissions(androidx.fragment.app.Fragment fragment, String... permissions) {
        return hasPermissions(fragment.requireContext(), permissions);
    }

    public static boolean hasAlwaysDeniedPermission(androidx.fragment.app.Fragment fragment, String... deniedPermissions) {
        return hasAlwaysDeniedPermission(fragment.requireActivity(), deniedPermissions);
    }

    public static boolean hasAlwaysDeniedPermission(androidx.fragment.app.Fragment fragment, java.util.List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(fragment.requireActivity(), deniedPermissions);
    }

    public static Boot with(androidx.fragment.app.Fragment fragment) {
        return new Boot(fragment.requireActivity());
    }

    /** A Uri of the file to hand to another app (the installer): the file's own Uri in this stand-in. */
    public static android.net.Uri getFileUri(Context context, java.io.File file) {
        return android.net.Uri.fromFile(file);
    }

    /** Starts a request: the notification-settings one and the runtime one's settings page are stood in for. */
    public static Boot with(Context context) {
        return new Boot(context);
    }

    /** The app's details page of the system settings, where the user grants permissions. */
    public static final class SettingPage {
        private final Context context;
        private Setting.Action comeback;

        public SettingPage(Context context) {
            this.context = context;
        }

        /** Run when the user is back from the settings page (on the next resume of the app). */
        public SettingPage onComeback(Setting.Action action) {
            this.comeback = action;
            return this;
        }

        /** Whether the page was opened from a permission request (kept for the caller's tracking). */
        public SettingPage fromRequest(boolean fromRequest) {
            return this;
        }

        public void start() {
            android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    android.net.Uri.fromParts("package", context.getPackageName(), null));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (comeback != null && context.getApplicationContext() instanceof android.app.Application) {
                final Setting.Action action = comeback;
                final android.app.Application app = (android.app.Application) context.getApplicationContext();
                app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
                    @Override public void onActivityResumed(android.app.Activity activity) {
                        app.unregisterActivityLifecycleCallbacks(this);
                        action.onAction();
                    }
                    @Override public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) { }
                    @Override public void onActivityStarted(android.app.Activity activity) { }
                    @Override public void onActivityPaused(android.app.Activity activity) { }
                    @Override public void onActivityStopped(android.app.Activity activity) { }
                    @Override public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle outState) { }
                    @Override public void onActivityDestroyed(android.app.Activity activity) { }
                });
            }
        }
    }
}
