/*
 * Runs the runtime permission flow for fine location, coarse location and phone state through
 * AndPermission, and sends each step to PermissionTrackingKt. checkPermissions acts only when the
 * start-ignored flag stored in the "platform_permission" preferences is true. It then either
 * reports success or starts requestWithEvents, whose results fan out to the grant listener, the
 * PermissionAdapter callback and the event listener. restart clears that flag and uses
 * requestPermissions instead. A denied required permission opens a rate-limited settings dialog,
 * and on return the same request path runs again.
 */
package com.cytavel.atlas.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.permission.PermissionHintMessages;
import com.cytavel.bundlelibrary.permission.PermissionTrackingKt;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PermissionRequester {
    /**
     * Boolean key that decides whether checkPermissions does anything. restart writes false to it.
     */
    public static final String KEY_START_IGNORED = "platform_permission_start_ignored";
    /**
     * Key holding the time the settings guide dialog was last shown, used to space out showings.
     */
    public static final String KEY_GUIDE_DIALOG = "platform_permission_guide_dialog";
    /**
     * Key for a stored wait in milliseconds. Zero, a negative value or a missing value falls back
     * to DEFAULT_TEST_DURATION.
     */
    public static final String KEY_TEST_DURATION = "app_permission_test_duration";
    public static final String KEY_NEW_PERMISSION_PERCENT = "platform_new_permission_percent";

    /**
     * 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms. The int product fits well below the int limit
     * before it widens to long.
     */
    public static final long DEFAULT_TEST_DURATION = 2 * 24 * 60 * 60 * 1000;  //2 day
    /**
     * Prevents a second AndPermission request while one is running. Each grant, denial and
     * rationale handler resets it to false.
     */
    private boolean requesting;
    /**
     * In-memory copy of the stored flag. It is passed with every tracking event so the data can
     * separate the two entry paths.
     */
    private boolean startIgnored;
    private PermissionEventListener eventListener;
    /**
     * Only denials of these two permissions lead to the settings dialog. Denying coarse location
     * alone never does.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};
    private PermissionAdapter callback;

    /**
     * Everything asked for in one AndPermission request, and the set checkPermissions tests before
     * asking.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };

    private static List<String> permissionList = null;

    private AlertDialog guideDialog;
    private Context context;
    private PermissionGrantListener grantListener;

    public static List<String> getPermissions() {
        // Arrays.asList wraps the array without copying. The list is fixed-size, and writes to it
        // change PERMISSIONS.
        if (permissionList == null) {
            permissionList = Arrays.asList(PERMISSIONS);
        }
        return permissionList;
    }

    public PermissionRequester(Context context, PermissionGrantListener grantListener) {
        this.context = context;
        this.grantListener = grantListener;
    }

    public PermissionRequester(
            Context context,
            PermissionGrantListener grantListener,
            PermissionEventListener eventListener) {
        this.context = context;
        this.grantListener = grantListener;
        this.eventListener = eventListener;
    }

    public void setCallback(PermissionAdapter callback) {
        this.callback = callback;
    }

    /**
     * Returns early for a destroyed or finishing Activity, or when the last guide dialog was shown
     * less than the wait ago. Otherwise it builds the hint text from the denied list and shows the
     * dialog. Agree opens the system settings page and runs onSettings on return; reject calls
     * grantListener.onCancelled.
     */
    private void showSettingsDialog(
            final List<String> permissions,
            final Setting.Action onSettings) {
        if (context instanceof Activity) {
            if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
                return;
            }
        }
        long lastShowDialogTime = getPrefs().getLong(KEY_GUIDE_DIALOG, 0L);
        // Example with the default wait: a dialog shown at T blocks a call at T+1 day, because
        // 172,800,000 > 86,400,000. A call at T+3 days shows it again. A stored 0 means never
        // shown.
        if (0L != lastShowDialogTime && getTestDuration() > System.currentTimeMillis() - lastShowDialogTime) {
            return;
        }
        final String permissionIds = PermissionTrackingKt.encodePermissionIds(permissions);
        PermissionTrackingKt.trackAuthGuideShow(permissionIds, startIgnored);
        guideDialog = new AppSettingsDialog.Builder(context)
                .setRationale(PermissionHintMessages.buildHintMessage(context, permissions))
                .setTitle(R.string.app_setting_permission_title_1)
                .setPositiveButton(R.string.app_setting_permission_ok_1)
                .setNegativeButton(R.string.app_setting_permission_cancel_1)
                .build()
                .showDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        PermissionTrackingKt.trackAuthGuideAgree(permissionIds, startIgnored);
                        dialog.dismiss();
                        AndPermission
                                .with(context)
                                .runtime().setting()
                                .onComeback(onSettings)
                                .start();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionTrackingKt.trackAuthGuideReject(permissionIds, startIgnored);
                        dialog.dismiss();
                        if (grantListener != null) {
                            grantListener.onCancelled();
                        }
                    }
                });
        // dialog.dismiss in either button handler also fires this, so an exit is tracked however
        // the dialog closes.
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PermissionTrackingKt.trackAuthGuideExit(permissionIds, startIgnored);
            }
        });
        // The time is stored when the dialog is shown, not when it is answered, so a dismissed
        // dialog still starts the wait.
        getPrefs().putLong(KEY_GUIDE_DIALOG, System.currentTimeMillis());
    }

    /**
     * The flag is cleared in memory and in preferences before requesting. Later checkPermissions
     * calls then do nothing until the flag is stored as true again.
     */
    public void restart() {
        startIgnored = false;
        setStartIgnored(false);
        requestPermissions();
    }

    private void setStartIgnored(boolean startIgnored) {
        getPrefs().putBoolean(KEY_START_IGNORED, startIgnored);
    }

    private PreferenceHelper getPrefs() {
        return PreferenceHelper.getInstance(this.context, "platform_permission");
    }

    private Boolean isEnabled() {
        return true;
    }

    /**
     * Closes any open guide dialog, then asks for PERMISSIONS unless a request is already running.
     * Results go only to grantListener. A denial that includes a required permission opens the
     * settings dialog, and returning from settings calls this method again. A denial of coarse
     * location alone is reported as granted.
     */
    private void requestPermissions() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        if (requesting) {
            return;
        }
        requesting = true;
        // Computed once and shared by every callback of this request.
        final String permissionIds = PermissionTrackingKt.permissionIdsOf(PERMISSIONS);
        AndPermission.with(context)
                .runtime().permission(PERMISSIONS)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        PermissionTrackingKt.trackAuthResult(permissionIds, startIgnored);
                        if (grantListener != null) {
                            grantListener.onGranted();
                        }
                        requesting = false;
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        PermissionTrackingKt.trackPermissionsResult(permissionIds, PERMISSIONS, permissions, startIgnored);
                        List<String> rePermissions = filterRequired(permissions);
                        if (rePermissions.size() > 0) {
                            showSettingsDialog(rePermissions, new Setting.Action() {
                                @Override
                                public void onAction() {
                                    requestPermissions();
                                }
                            });
                        } else {
                            if (grantListener != null) {
                                grantListener.onGranted();
                            }
                        }
                        requesting = false;
                    }
                })
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(
                            Context context,
                            List<String> permissions,
                            RequestExecutor executor) {
                        PermissionTrackingKt.trackPermissionsShow(permissions, startIgnored);
                        // No custom prompt is shown; the request simply continues.
                        executor.execute();
                        requesting = false;
                    }
                })
                .start();
    }

    private List<String> filterRequired(List<String> permissions) {
        // Null or empty input gives an immutable empty list.
        if (permissions == null || permissions.size() == 0) {
            return Collections.emptyList();
        }
        List<String> newList = new ArrayList<>();
        // The result follows the order of requiredPermissions, not of the input. Example: denied
        // [READ_PHONE_STATE, ACCESS_COARSE_LOCATION] gives [READ_PHONE_STATE]; denied
        // [ACCESS_COARSE_LOCATION] gives an empty list.
        for (String permission : requiredPermissions) {
            if (permissions.contains(permission)) {
                newList.add(permission);
            }
        }
        return newList;
    }

    public void checkPermissions() {
        // With the flag false, nothing is called, not even the listeners.
        if (getPrefs().getBoolean(KEY_START_IGNORED, false)) {
            startIgnored = true;
            if (!AndPermission
                    .hasPermissions(context, PERMISSIONS)) {
                requestWithEvents();
            } else {
                notifyGranted();
            }
        }
    }

    /**
     * Sends grantListener.onGranted, then the adapter's onDialogShown, onRationale and onGranted.
     * These are the same three adapter calls notifyCallback makes when nothing was denied, in a
     * different order.
     */
    private void notifyGranted() {
        if (grantListener != null) {
            grantListener.onGranted();
        }
        if (this.callback != null) {
            this.callback.onDialogShown();
            this.callback.onRationale();
            this.callback.onGranted();
        }
    }

    /**
     * Uses the same guard as requestPermissions. A grant reports through notifyGranted and then
     * both event listener methods. A denial goes through handleResult.
     */
    private void requestWithEvents() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        if (requesting) {
            return;
        }
        requesting = true;
        final String permissionIds = PermissionTrackingKt.permissionIdsOf(PERMISSIONS);
        AndPermission.with(context)
                .runtime().permission(PERMISSIONS)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        PermissionTrackingKt.trackAuthResult(permissionIds, startIgnored);
                        notifyGranted();
                        if (eventListener != null) {
                            eventListener.onAllowed();
                            eventListener.onFlowFinished();
                        }
                        requesting = false;
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        PermissionTrackingKt.trackPermissionsResult(permissionIds, PERMISSIONS, permissions, startIgnored);
                        handleResult(permissions, permissionIds);
                        requesting = false;
                    }
                })
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(
                            Context context,
                            List<String> permissions,
                            RequestExecutor executor) {
                        showRationale2(permissions, executor, permissionIds, startIgnored);
                        requesting = false;
                    }
                })
                .start();
    }

    /**
     * Listeners hear the result before any settings dialog appears. showRationale2 also uses this
     * to treat a recently prompted list as denied.
     */
    private void handleResult(List<String> permissions, String permissionIds) {
        notifyCallback(permissions);
        notifyEventListener(permissions);
        retryIfNeeded(permissions, permissionIds);
    }

    /**
     * Unlike requestPermissions, a denial without required permissions triggers nothing further
     * here, because handleResult has already told the listeners. Returning from settings reruns
     * requestWithEvents.
     */
    private void retryIfNeeded(List<String> permissions, final String permissionIds) {
        List<String> rePermissions = filterRequired(permissions);
        if (rePermissions.size() > 0) {
            showSettingsDialog(rePermissions, new Setting.Action() {
                @Override
                public void onAction() {
                    requestWithEvents();
                }
            });
        }
    }

    /**
     * onAllowed follows fine location and onFlowFinished follows phone state. Example: denied
     * [READ_PHONE_STATE] gives only onAllowed; denied both gives neither.
     */
    private void notifyEventListener(List<String> permissions) {
        if (CollectionUtils2.isEmpty(permissions)) {
            return;
        }
        if (eventListener != null) {
            if (!permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                eventListener.onAllowed();
            }
            if (!permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                eventListener.onFlowFinished();
            }
        }
    }

    /**
     * Each permission maps to a pair of adapter calls: fine location to onGranted or onDenied,
     * phone state to onDialogShown or onDialogDismissed, coarse location to onRationale or
     * onFinished. Example: denied [ACCESS_COARSE_LOCATION] gives onGranted, onDialogShown and
     * onFinished.
     */
    private void notifyCallback(List<String> permissions) {
        if (CollectionUtils2.isEmpty(permissions)) {
            notifyGranted();
        } else {
            if (callback != null) {
                if (!permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    this.callback.onGranted();
                } else {
                    this.callback.onDenied();
                }
                if (!permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                    this.callback.onDialogShown();
                } else {
                    this.callback.onDialogDismissed();
                }
                if (!permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    this.callback.onRationale();
                } else {
                    this.callback.onFinished();
                }
            }
        }
    }

    /**
     * If any listed permission was prompted within the wait, the list goes through handleResult as
     * denied and the executor is not called. Otherwise each permission's prompt time is stored
     * under its own name and the request continues.
     */
    private void showRationale2(
            List<String> permissions,
            RequestExecutor executor,
            final String permissionIds,
            final Boolean startIgnored) {
        if (hasRecentlyShown(permissions)) {
            handleResult(permissions, permissionIds);
            return;
        }
        int size = permissions.size();
        for (int i = 0; i < size; i++) {
            getPrefs().putLong(permissions.get(i), System.currentTimeMillis());
        }
        PermissionTrackingKt.trackPermissionsShow(permissions, startIgnored);
        executor.execute();
    }

    /**
     * Returns true at the first permission whose stored time falls inside the wait. A stored 0
     * counts as never prompted.
     */
    private boolean hasRecentlyShown(final List<String> permissionList) {
        long testDuration = getTestDuration();
        boolean hasRecentlyShown = false;
        for (int i = 0, size = permissionList.size(); i < size; i++) {
            long time = getPrefs().getLong(permissionList.get(i), 0L);
            if (0L != time && testDuration > System.currentTimeMillis() - time) {
                hasRecentlyShown = true;
                break;
            }
        }
        return hasRecentlyShown;
    }

    private long getTestDuration() {
        long duration = getPrefs().getLong(KEY_TEST_DURATION, 0L);
        if (duration <= 0) {
            duration = DEFAULT_TEST_DURATION;
        }
        return duration;
    }

    /**
     * Every method is an empty default, so a subclass overrides only the events it needs.
     */
    public abstract static class PermissionAdapter {
        public void onGranted() {
        }

        public void onDenied() {
        }

        public void onDialogShown() {
        }

        public void onDialogDismissed() {
        }

        public void onRationale() {
        }

        public void onFinished() {
        }
    }

    public interface PermissionEventListener {
        void onAllowed();

        void onFlowFinished();
    }

    /**
     * onCancelled comes only from the settings dialog's negative button.
     */
    public interface PermissionGrantListener {
        void onGranted();

        void onCancelled();
    }
}
