/*
 * Requests location, phone-state and storage runtime permissions through AndPermission and reports
 * the outcome to optional callbacks. requestPermissionLazy checks the four permissions and either
 * reports all allowed or starts requestPermissionGentle. Its granted, denied and rationale
 * branches fan out to the listener, refresh and settings-dialog helpers. Timestamps kept in the
 * "platform_permission" preferences throttle both the system rationale and the settings guide
 * dialog to once per duration. When a necessary permission is denied, the guide dialog can send
 * the user to system settings and re-runs the request on return.
 */
package com.cytavel.bundlelibrary.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.hello.rover.R;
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

public class AppNecessaryPermissionDelegate {

    public static final String CONFIG_IGNORE_PERMISSION_WHEN_START = "platform_new_permission_percent";

    /**
     * 禁止后，需要再申请的时间 2天
     */
    public static final long TIME_DURATION_FOR_NEXT_REQUEST = 1000L * 60 * 60 * 24 * 2;

    /**
     * 修改sp中 key 的值 只是用于控在权限情况
     */
    public static final String SP_PERMISSION_TEST_DURATION = "app_permission_test_duration";

    /**
     * 弹过框的Sp
     */
    public static final String SP_GUIDE_DIALOG = "platform_permission_guide_dialog";

    /**
     * 检查必要的权限,如果需要时同步申请权限
     * AndroidManifest.xml 中需要的权限,App 需要
     */
    private String[] necessaryPermission = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Permissions actually checked and requested; necessaryPermission lists the three whose denial
     * triggers the settings dialog, so a denied coarse location alone never opens it.
     */
    private static String[] checkPermission = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Lazily filled by getCheckPermissionList as a fixed-size list view backed by checkPermission.
     */
    private static List<String> checkPermissionList = null;

    /**
     * Set when a request starts and cleared in each of the granted, denied and rationale
     * callbacks, so a second requestPermissionGentle call made meanwhile is dropped.
     */
    private boolean inRequestPermission;

    private Context context;

    /**
     * Kept so that a new request can close a guide dialog still on screen.
     */
    private AlertDialog appSettingsDialog;

    private PermissionCallback permissionCallback;

    private RefreshDataPermissionCallback refreshDataPermissionCallback;

    private AppNecessaryPermissionDelegate.HomePermissionListener homePermissionListener;

    /**
     * Set true by requestPermissionLazy and only forwarded to the tracking calls.
     */
    private boolean ignoredWhenStart;

    public static List<String> getCheckPermissionList() {
        if (checkPermissionList == null) {
            checkPermissionList = Arrays.asList(checkPermission);
        }
        return checkPermissionList;
    }

    public AppNecessaryPermissionDelegate(Context context, PermissionCallback permissionCallback, RefreshDataPermissionCallback refreshDataPermissionCallback) {
        this(context, permissionCallback);
        this.refreshDataPermissionCallback = refreshDataPermissionCallback;
    }

    public AppNecessaryPermissionDelegate(Context context, PermissionCallback permissionCallback) {
        this.context = context;
        this.permissionCallback = permissionCallback;
    }

    public void setHomePermissionListener(AppNecessaryPermissionDelegate.HomePermissionListener homePermissionListener) {
        this.homePermissionListener = homePermissionListener;
    }

    private void showPermissionSettingDialog(List<String> permissions, final Setting.Action executor) {

        // A destroyed or finishing activity cannot show a dialog, so the guide is skipped and no
        // timestamp is written.
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return;
        }


        long time = getSp().getLong(SP_GUIDE_DIALOG, 0L);

        // Throttle: with the default two-day duration, a dialog shown one day ago suppresses this
        // one; a stored time of 0 means it was never shown.
        if (0 != time && getPermissionDuration() > System.currentTimeMillis() - time) {
            return;
        }
        final String permissionIds = PermissionTrackingKt.encodePermissionIds(permissions);
        PermissionTrackingKt.trackAuthGuideShow(permissionIds, ignoredWhenStart);
        AppSettingsDialog.Builder dialogBuidler = new AppSettingsDialog.Builder(context);
        appSettingsDialog = dialogBuidler
                .setRationale(PermissionHintMessages.buildHintMessage(context, permissions))
                .setTitle(R.string.app_setting_permission_title_1)
                .setPositiveButton(R.string.app_setting_permission_ok_1)
                .setNegativeButton(R.string.app_setting_permission_cancel_1)
                .build().showDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionTrackingKt.trackAuthGuideAgree(permissionIds, ignoredWhenStart);
                        dialog.dismiss();
                        // Opens the system settings page; the executor runs when the user comes
                        // back, and in checkNecessary it re-runs requestPermissionGentle.
                        AndPermission.with(context).runtime().setting().onComeback(executor).start();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionTrackingKt.trackAuthGuideReject(permissionIds, ignoredWhenStart);
                        dialog.dismiss();
                        if (null != permissionCallback) {
                            permissionCallback.onDenied();
                        }
                    }
                });
        // Fires on every dismissal, so the exit event is also tracked after either button, since
        // both call dismiss.
        appSettingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PermissionTrackingKt.trackAuthGuideExit(permissionIds, ignoredWhenStart);
            }
        });
        // Stamped as soon as the dialog is shown, whatever the user then picks.
        getSp().putLong(SP_GUIDE_DIALOG, System.currentTimeMillis());
    }

    private PreferenceHelper getSp() {
        return PreferenceHelper.getInstance(context, "platform_permission");
    }

    /**
     * Keeps necessaryPermission order: denied [ACCESS_COARSE_LOCATION, READ_PHONE_STATE] gives
     * [READ_PHONE_STATE]; null or empty input gives an empty list.
     */
    private List<String> getDeniedNecessaryPermission(List<String> deniedPermission) {
        if (deniedPermission == null || deniedPermission.size() == 0) {
            return Collections.emptyList();
        }
        List<String> necessaryDeniedPermission = new ArrayList<>();
        for (String p : necessaryPermission) {
            if (deniedPermission.contains(p)) {
                necessaryDeniedPermission.add(p);
            }
        }
        return necessaryDeniedPermission;
    }


    /**
     * 申请权限
     */
    public void requestPermissionLazy() {
        ignoredWhenStart = true;

        // All four must be held; if any one is missing, the request goes out for the whole array.
        if (!AndPermission.hasPermissions(context, checkPermission)) {
            requestPermissionGentle();
        } else {
            onAllPermissionAllowed();
        }
    }

    /**
     * Reports success to both optional receivers; the refresh callback is not called here, so the
     * granted path calls it separately.
     */
    private void onAllPermissionAllowed() {
        if (null != permissionCallback) {
            permissionCallback.onAllAllowed();
        }

        if (null != homePermissionListener) {
            homePermissionListener.onPhoneStateAllowed();
            homePermissionListener.onStorageAllowed();
            homePermissionListener.onLocationAllowed();
        }
    }

    private void requestPermissionGentle() {
        // A guide dialog left open from an earlier denial is closed before asking again.
        if (null != appSettingsDialog && appSettingsDialog.isShowing()) {
            appSettingsDialog.dismiss();
        }

        if (inRequestPermission) {
            return;
        }
        inRequestPermission = true;
        final String permissionIds = PermissionTrackingKt.permissionIdsOf(checkPermission);
        AndPermission.with(context)
                .runtime()
                .permission(checkPermission)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        PermissionTrackingKt.trackAuthResult(permissionIds, ignoredWhenStart);
                        onAllPermissionAllowed();
                        if (refreshDataPermissionCallback != null) {
                            refreshDataPermissionCallback.refreshLocation();
                            refreshDataPermissionCallback.refreshPhoneState();
                        }
                        inRequestPermission = false;
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        PermissionTrackingKt.trackPermissionsResult(permissionIds, checkPermission, permissions, ignoredWhenStart);
                        deniedGentle(permissions, permissionIds);
                        inRequestPermission = false;
                    }
                })
                .rationale(new Rationale<List<String>>() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor rationale) {
                        // Hands the library's executor to rationaleGentle, which either continues
                        // the request or treats it as denied.
                        rationaleGentle(permissions, rationale, permissionIds, ignoredWhenStart);
                        inRequestPermission = false;
                    }
                })
                .start();
    }

    /**
     * Order: per-permission listener results first, then data refreshes for what was granted, then
     * the settings guide if a necessary permission is among the denied.
     */
    private void deniedGentle(List<String> permissions, String permissionIds) {
        checkDeniedPermission(permissions);
        checkDeniedRefreshDataPermission(permissions);
        checkNecessary(permissions, permissionIds);
    }

    private void checkNecessary(List<String> deniedPermissions, String permissionIds) {

        List<String> necessaryNotAllowedPermission = getDeniedNecessaryPermission(deniedPermissions);
        // 有必要权限被拒绝,弹出权限提示框
        if (necessaryNotAllowedPermission.size() > 0) {
            // Only reached with at least one necessary permission denied; coming back from
            // settings starts a fresh request, still subject to the inRequestPermission guard.
            showPermissionSettingDialog(necessaryNotAllowedPermission, new Setting.Action() {
                @Override
                public void onAction() {
                    requestPermissionGentle();
                }
            });
        }

    }

    private void checkDeniedRefreshDataPermission(List<String> deniedPermissions) {
        // An empty denial list returns without refreshing, unlike checkDeniedPermission, which
        // treats an empty list as all allowed.
        if (CollectionUtils2.isEmpty(deniedPermissions)) {
            return;
        }
        //判断是否需要刷新地址信息及手机信息
        if (refreshDataPermissionCallback != null) {
            // Location is refreshed when fine location was granted, even if coarse location was
            // denied.
            if (!deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                refreshDataPermissionCallback.refreshLocation();
            }
            if (!deniedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                refreshDataPermissionCallback.refreshPhoneState();
            }
        }
    }

    private void checkDeniedPermission(List<String> deniedPermissions) {
        // An empty denial list counts as full success.
        if (CollectionUtils2.isEmpty(deniedPermissions)) {
            onAllPermissionAllowed();
        } else {
            // Without a home listener the per-permission results are dropped, and
            // permissionCallback gets nothing on this path.
            if (null == homePermissionListener) {
                return;
            }
            if (!deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                homePermissionListener.onLocationAllowed();
            } else {
                homePermissionListener.onLocationDenied();
            }

            if (!deniedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                homePermissionListener.onPhoneStateAllowed();
            } else {
                homePermissionListener.onPhoneStateDenied();
            }

            if (!deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                homePermissionListener.onStorageAllowed();
            } else {
                homePermissionListener.onStorageDenied();
            }
        }
    }

    /**
     * The ignoredWhenStart parameter shadows the field of the same name and receives its value.
     */
    private void rationaleGentle(List<String> permissions, RequestExecutor rationale, String permissionIds, Boolean ignoredWhenStart) {
        // If any listed permission had its rationale within the duration, the request is not
        // resumed and the list is handled as denied right away.
        if (isNotAllowed(permissions)) {
            deniedGentle(permissions, permissionIds);
        } else {
            int size = permissions.size();
            for (int i = 0; i < size; i++) {
                // Each permission name is its own preference key holding when its rationale was
                // last let through; isNotAllowed reads these.
                getSp().putLong(permissions.get(i), System.currentTimeMillis());
            }
            PermissionTrackingKt.trackPermissionsShow(permissions, ignoredWhenStart);
            // Lets AndPermission continue to the system prompt.
            rationale.execute();
        }
    }

    private boolean isNotAllowed(List<String> permissions) {
        boolean isNotAllowed = false;
        long duration = getPermissionDuration();
        int size = permissions.size();
        for (int i = 0; i < size; i++) {
            long time = getSp().getLong(permissions.get(i), 0L);
            // Example: a stamp one day old with a two-day duration gives true and ends the loop,
            // while a three-day-old stamp or 0 (never stamped) does not count.
            if (0 != time && duration > System.currentTimeMillis() - time) {
                isNotAllowed = true;
                break;
            }
        }
        return isNotAllowed;
    }

    private long getPermissionDuration() {
        long duration = getSp().getLong(SP_PERMISSION_TEST_DURATION, 0L);
        // A stored value of 60000 shortens every throttle to one minute; zero, absent or negative
        // falls back to two days.
        if (duration <= 0) {
            duration = TIME_DURATION_FOR_NEXT_REQUEST;
        }

        return duration;
    }


    /**
     * 此回调用于通知使用此Dean方法的类权限申请的执行情况
     */
    public interface PermissionCallback {
        /**
         * 所有权限均被允许时执行的回调
         */
        void onAllAllowed();

        /**
         * 有权限被拒绝时执行的回调
         */
        void onDenied();
    }


    /**
     * 此类回调将于权限申请成功后刷新主界面的定位和手机状态信息
     */
    public interface RefreshDataPermissionCallback {
        /**
         * 刷新主界面的地址
         */
        void refreshLocation();

        /**
         * 刷新主界面的手机
         */
        void refreshPhoneState();
    }

    /**
     * Empty defaults let a subclass override only the results it cares about.
     */
    public static abstract class HomePermissionListener {
        public void onLocationAllowed() {
        }

        public void onLocationDenied() {
        }


        public void onPhoneStateAllowed() {
        }

        public void onPhoneStateDenied() {
        }

        public void onStorageAllowed() {
        }

        public void onStorageDenied() {
        }
    }


    /**
     * 已废弃
     * 检查必要的权限
     */
    @Deprecated
    public void checkNecessaryPermission() {
    }
}
