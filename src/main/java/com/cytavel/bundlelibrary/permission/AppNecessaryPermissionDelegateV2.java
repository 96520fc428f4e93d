/*
 * Requests runtime permissions through AndPermission and reports the results to a
 * PermissionResultCallback, adding throttled prompts when permissions are denied.
 * requestPermissions answers at once when every permission is already held. Otherwise
 * checkPhoneAndRequestGently may split off READ_PHONE_STATE and passes the rest to
 * requestPermissionsNow, whose granted, denied and rationale hooks lead into onResult and
 * onRationaleResult. Denial timestamps and the guide-dialog timestamp live in the
 * "platform_permission" preferences and share one interval. The phone-state top dialog is
 * remembered once in "home_page_sp". The requesting flag allows only one request at a time.
 */
package com.cytavel.bundlelibrary.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.hello.rover.R;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.ui.app.dialog.CustomAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.Setting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 必要权限申请Delegate
 * 1、权限被拒后，引导弹窗按间隔时间展示（默认2天），不是每次都提示；
 * 1.1、间隔时间可通过testDuration配置；
 * 2、READ_PHONE_STATE被拒时展示顶部dialog，且只展示一次；
 * 3、location权限被拒时，引导去设置页授权
 */
public class AppNecessaryPermissionDelegateV2 {
    /**
     * Preference key in home_page_sp that is set true once the phone-state top dialog has been
     * shown; nothing here ever resets it.
     */
    private static final String PHONE_STATUS_DIALOG_SHOWED_KEY = "PHONE_STATUS_TOP_DIALOG_SHOWED";
    private static final String HOME_PREFS_NAME = "home_page_sp";

    /**
     * 没有必要权限记录弹窗间隔
     */
    public static final String GUIDE_DIALOG_KEY = "platform_permission_guide_dialog";
    /**
     * 权限弹框间隔时间设置提供动态配置值
     */
    public static final String TEST_DURATION_KEY = "app_permission_test_duration";

    /**
     * 2天时间 long值
     */
    public static final long TWO_DAYS_MILLIS = 60 * 60 * 24 * 2 * 1000L;
    /**
     * Matched by equality against request lists; once the top dialog has been shown, this
     * permission is reported on its own and never requested again.
     */
    private String PHONE_STATE_PERMISSION = Manifest.permission.READ_PHONE_STATE;
    private Context context;
    /**
     * Replaced by every two-argument requestPermissions call, and the hooks read the field when
     * they fire, so a later call redirects the results of a request that is still pending.
     */
    private PermissionResultCallback callback;
    /**
     * Last settings-guide dialog shown; requestPermissionsNow closes it if it is still showing
     * before it starts a new request.
     */
    private AlertDialog dialog;
    /**
     * Set when an AndPermission request starts and cleared by its granted or denied hook, or by
     * the rationale path that ends early; while set, requestPermissionsNow returns without
     * requesting.
     */
    private boolean requesting;
    /**
     * 必要权限申请标识; true:必要权限申请; false:非必要权限申请。
     */
    private boolean fromRequest;
    /**
     * Built lazily on first show and then reused; dismissed when a request is granted or denied,
     * or when a rationale needs no top dialog.
     */
    private CustomAlertDialog topDialog;

    /**
     * Only permissions listed here trigger the settings guide after a denial.
     */
    private String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,};

    private String[] phoneAndLocationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * With this constructor, results are dropped by the null checks until requestPermissions
     * supplies a callback.
     */
    public AppNecessaryPermissionDelegateV2(Context context) {
        this.context = context;
    }

    public AppNecessaryPermissionDelegateV2(Context context, PermissionResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Passes the current callback field, which the two-argument overload then assigns back to
     * itself.
     */
    public AppNecessaryPermissionDelegateV2 requestPermissions(@NonNull String[] permissions) {
        return requestPermissions(permissions, callback);
    }

    /**
     * 申请权限方法
     *
     * @return 返回自己，方便外部调用者释放listener
     */
    public AppNecessaryPermissionDelegateV2 requestPermissions(@NonNull String[] permissions, PermissionResultCallback callback) {
        // Null or empty input returns without changing the callback or fromRequest.
        if (permissions == null || permissions.length <= 0) {
            return this;
        }

        this.callback = callback;
        // Only ever set to true, and only here; flows started through requestPermissionList report
        // whatever value it already holds, which is false before any requestPermissions call.
        fromRequest = true;
        //如果已经有权限，直接回调
        if (AndPermission.hasPermissions(context, permissions)) {
            // Everything is already granted: the whole list is reported with false as the second
            // argument, and no dialog or tracking runs.
            List<String> data = Arrays.asList(permissions);
            notifyCallback(data, false);
            return this;
        }

        checkPhoneAndRequestGently(permissions);

        return this;
    }

    private void checkPhoneAndRequestGently(String[] permissions) {
        try {
            // Mutable copy, because the fixed-size list from Arrays.asList cannot have elements
            // removed.
            List<String> ret = new ArrayList<>(Arrays.asList(permissions));
            //如果包含phone.state权限且顶部dialog已展示过，直接回调该权限，只申请其他权限
            if (ret.contains(PHONE_STATE_PERMISSION) && isTopDialogShown()) {
                ret.remove(PHONE_STATE_PERMISSION);
                if (AndPermission.hasPermissions(context, PHONE_STATE_PERMISSION)) {
                    // Without a callback, the phone state result is skipped and the remaining
                    // permissions are still requested.
                    notifyCallback(Arrays.asList(PHONE_STATE_PERMISSION), false);
                } else if (callback != null) {
                    callback.onDenied(Arrays.asList(PHONE_STATE_PERMISSION));
                }
                // If phone state was the only entry, the array is empty and requestPermissionsNow
                // returns without requesting.
                requestPermissionsNow(ret.toArray(new String[ret.size()]));
                return;
            }

            requestPermissionsNow(permissions);
        } catch (Exception ex) {
            // Any exception from the steps above is only logged at debug level, and no callback
            // reports the part that failed.
            Log.d("zhhhhh", "checkPhoneAndRequestPermissionGentle: ");
        }
    }

    /**
     * Callers here pass false for permissions already held and true after a grant.
     */
    private void notifyCallback(List<String> permissions, Boolean result) {
        if (callback != null) {
            callback.onRequestResult(permissions, result);
        }
    }

    private void requestPermissionsNow(@NonNull String[] permissions) {
        if (permissions == null || permissions.length <= 0) {
            return;
        }


        // The guide dialog is closed even when the busy check below then drops this request.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // A request made while another is running is dropped with no callback.
        if (requesting) {
            return;
        }
        requesting = true;
        // Computed once so that every hook below tracks the same identifiers.
        final String permissionIds = PermissionTrackingKt.permissionIdsOf(permissions);

        AndPermission.with(context).runtime().permission(permissions).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                //dismiss dialog
                dismissSafely(topDialog);

                PermissionTrackingKt.trackAuthResult(permissionIds, fromRequest);
                // Reports the full requested array with true, not the list that the hook receives.
                notifyCallback(Arrays.asList(permissions), true);
                requesting = false;
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                //dismiss dialog
                dismissSafely(topDialog);
                //授权失败回调
                List<String> requestedPermissions = Arrays.asList(permissions);
                PermissionTrackingKt.trackPermissionsOutcome(permissionIds, requestedPermissions, data, fromRequest);
                // onResult sends the denied list, then the granted remainder, then opens the
                // location guide if it applies; requesting is cleared only afterwards.
                onResult(requestedPermissions, data);
                requesting = false;
            }
        }).rationale(new Rationale<List<String>>() {

            // The full request is kept so that denial handling can work out which permissions were
            // granted.
            List<String> originalPermissions = Arrays.asList(permissions);

            @Override
            public void showRationale(Context context, List<String> denyList, RequestExecutor executor) {
                // requesting stays set while the executor resumes the request; it is cleared only
                // when the request ends without resuming.
                onRationaleResult(originalPermissions, denyList, executor, permissionIds, fromRequest);
            }
        }).start();
    }

    /**
     * True only for a non-empty list that contains READ_PHONE_STATE while the shown flag is still
     * unset.
     */
    private boolean shouldShowTopDialog(List<String> permissions) {
        if (permissions == null || permissions.size() == 0) return false;

        boolean contains = containsPhoneState(permissions);

        boolean showed = isTopDialogShown();

        return contains && !showed;
    }

    /**
     * A null or empty list yields false.
     */
    private boolean containsPhoneState(List<String> permissions) {
        boolean contains = false;
        if (permissions != null && permissions.size() > 0) {
            for (String data : permissions) {
                if (Objects.equals(data, PHONE_STATE_PERMISSION)) {
                    contains = true;

                    break;
                }
            }
        }
        return contains;
    }

    private void showTopDialog() {
        if (topDialog == null) {
            // Not cancelable, so it stays up until a request hook dismisses it.
            topDialog = new HMUIDialogHelperV2.BuilderX01(context)
                    .setTitle(context.getResources().getString(R.string.app_permission_top_dialog_title_text))
                    .setMessage(context.getResources().getString(R.string.app_permission_top_dialog_content_text))
                    .setCancelable(false)
                    .build();
        }


        if (topDialog != null) {
            // Full width, content height, pinned to the top; without a window, nothing is shown or
            // recorded.
            Window dialogWindow = topDialog.getWindow();
            if (dialogWindow != null) {
                // 设置宽高.
                dialogWindow.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // 设置位置
                dialogWindow.setGravity(Gravity.TOP);

                if (topDialog != null) {
                    // The flag is stored right after show, so later requests skip this dialog and
                    // checkPhoneAndRequestGently stops requesting READ_PHONE_STATE.
                    topDialog.show();

                    //保存展示状态
                    markTopDialogShown();
                }
            }
        } else {
            dismissSafely(topDialog);
        }
    }

    private PreferenceHelper getHomePrefs(Context context) {
        return PreferenceHelper.getInstance(context, HOME_PREFS_NAME);
    }

    private void markTopDialogShown() {
        // Without a context nothing is stored; storage exceptions are ignored.
        if (context == null) return;

        try {
            PreferenceHelper preferenceHelper = getHomePrefs(context);
            if (preferenceHelper != null) {
                preferenceHelper.putBoolean(PHONE_STATUS_DIALOG_SHOWED_KEY, true);
            }
        } catch (Exception ex) {

        }
    }

    private boolean isTopDialogShown() {
        // A null context or an exception counts as shown, which suppresses the top dialog and
        // splits off phone state; a null helper counts as not shown.
        if (context == null) return true;
        try {
            PreferenceHelper preferenceHelper = getHomePrefs(context);
            return preferenceHelper != null && preferenceHelper.getBoolean(PHONE_STATUS_DIALOG_SHOWED_KEY, false);
        } catch (Exception ex) {

        }
        return true;
    }

    /**
     * Ignores null or hidden dialogs; a failure to dismiss is only printed.
     */
    private void dismissSafely(Dialog dialog) {
        if (dialog == null) return;
        if (!dialog.isShowing()) return;

        try {
            dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Denied permissions reach onDenied first, then the granted remainder reaches onRequestResult,
     * then a location denial opens the settings guide.
     */
    private void onResult(final List<String> original, List<String> deniedPermission) {
        if (callback != null) {
            callback.onDenied(deniedPermission);
        }
        notifyGrantedPermissions(original, deniedPermission);

        requestLocationPermissions(deniedPermission);

    }

    private void notifyGrantedPermissions(List<String> original, List<String> deniedPermission) {
        // Granted means requested minus denied, in request order; for example, requested
        // {FINE_LOCATION, READ_PHONE_STATE} with {READ_PHONE_STATE} denied reports [FINE_LOCATION]
        // with true, and an empty remainder reports nothing.
        if (callback == null) return;

        List<String> granted = new ArrayList<>();
        for (String permission : original) {
            if (!deniedPermission.contains(permission)) {
                granted.add(permission);
            }
        }

        if (granted.isEmpty()) return;

        callback.onRequestResult(granted, true);
    }

    /**
     * Shows the settings guide for the list and re-requests it after the user returns from
     * settings; an empty list does nothing, and the guide's interval can suppress the dialog.
     */
    public void requestPermissionList(ArrayList<String> permissionList) {
        if (permissionList.size() > 0) {
            showGuideDialog(permissionList, new Setting.Action() {
                @Override
                public void onAction() {
                    try {
                        // Exceptions from the re-request are swallowed.
                        requestPermissionsNow(permissionList.toArray(new String[0]));
                    } catch (Exception ex) {

                    }
                }
            });
        }
    }

    private void requestLocationPermissions(List<String> permissions) {
        List<String> locationList = filterLocationPermissions(permissions);
        if (locationList.size() > 0) {
            showGuideDialog(locationList, new Setting.Action() {
                @Override
                public void onAction() {
                    try {
                        requestPermissionsNow(locationList.toArray(new String[0]));
                    } catch (Exception ex) {

                    }

                }
            });
        }
    }

    /**
     * The result follows the order of locationPermissions; null or empty input gives an immutable
     * empty list.
     */
    private List<String> filterLocationPermissions(List<String> permissions) {
        if (permissions == null || permissions.size() == 0) return Collections.emptyList();

        ArrayList<String> ret = new ArrayList<>();
        for (String p : locationPermissions) {
            if (permissions.contains(p)) {
                ret.add(p);
            }
        }
        return ret;
    }

    /**
     * 处理拒绝的情况：间隔时间内已请求过则按拒绝回调，否则记录时间、按需展示顶部dialog并继续执行请求。
     *
     * @param permissions   被请求的原始权限
     * @param denyList      被拒绝的权限
     * @param executor      授权执行器，通过{@link RequestExecutor#execute()}继续执行请求
     * @param permissionIds 埋点用的权限标识
     */
    private void onRationaleResult(final List<String> permissions, final List<String> denyList, final RequestExecutor executor,
                                   String permissionIds, Boolean fromRequest) {

        // If any denied permission is still within its interval, the request is closed as a denial
        // without resuming the executor, so requesting has to be cleared here.
        if (wasRecentlyTested(denyList)) {
            onResult(permissions, denyList);
            requesting = false;
            return;
        }

        int size = denyList.size();
        for (int i = 0; i < size; i++) {
            // Stamps each denied permission with the current time; with the two-day default, a
            // permission stamped at t is answered as denied until t + 172,800,000 ms.
            getPlatformPrefs().putLong(denyList.get(i), System.currentTimeMillis());
        }

        //需要显示
        if (shouldShowTopDialog(denyList)) {
            // The top dialog goes up before executor.execute resumes the request.
            showTopDialog();
        } else {
            dismissSafely(topDialog);
        }

        //埋点：权限展示
        PermissionTrackingKt.trackPermissionsShow(denyList, fromRequest);

        //继续执行权限请求
        executor.execute();

    }

    /**
     * 判断拒绝列表中是否有权限在间隔时间内已请求过
     * @param denyList 权限拒绝列表
     * @return 只要有一个权限在间隔时间内请求过，即返回true
     */
    private boolean wasRecentlyTested(List<String> denyList) {

        boolean ret = false;
        // Read once and used for every permission in the loop.
        long duration = getTestDuration();
        int size = denyList.size();
        for (int i = 0; i < size; i++) {
            //获取上次请求权限时间，如果在间隔时间内，立刻回调，不弹窗
            long permissionTime = getPlatformPrefs().getLong(denyList.get(i), 0L);
            // Stops at the first non-zero stamp that is younger than the interval; for example, a
            // duration of 172,800,000 and a stamp 86,400,000 ms old give true, while a stamp of 0
            // means never stamped.
            if (0 != permissionTime && duration > System.currentTimeMillis() - permissionTime) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Holds the per-permission stamps, the guide stamp and the configurable interval; the helper
     * is fetched again on every call.
     */
    private PreferenceHelper getPlatformPrefs() {
        return PreferenceHelper.getInstance(context, "platform_permission");
    }

    public long getTestDuration() {
        // A missing, zero or negative configured value falls back to 172,800,000 ms, which is two
        // days.
        long time = getPlatformPrefs().getLong(TEST_DURATION_KEY, 0l);
        if (time <= 0L) {
            time = TWO_DAYS_MILLIS;
        }
        return time;
    }

    private void showGuideDialog(List<String> permissionList, final Setting.Action listener) {

        // A finishing or destroyed Activity gets no dialog and no timestamp; contexts that are not
        // Activities skip this check.
        if (context instanceof Activity && ((((Activity) context).isDestroyed()) || ((Activity) context).isFinishing())) {
            //activity destroyed
            return;
        }

        //do nothing when show recently
        long time = getPlatformPrefs().getLong(GUIDE_DIALOG_KEY, 0l);
        // Uses the same interval as the denial stamps, so the guide appears at most once per
        // interval whatever the permission list.
        if (0 != time && getTestDuration() > System.currentTimeMillis() - time) {
            return;
        }
        final String permissionIds = PermissionTrackingKt.encodePermissionIds(permissionList);

        PermissionTrackingKt.trackAuthGuideShow(permissionIds, fromRequest);

        AppSettingsDialog build = new AppSettingsDialog.Builder(context)
                .setMessage(PermissionHintMessages.buildHintMessage(context, permissionList))
                .setTitleRes(R.string.app_setting_permission_title_1)
                .setPositiveTextRes(R.string.app_setting_permission_ok_1)
                .setNegativeTextRes(R.string.app_setting_permission_cancel_1)
                .build();
        // Stored in the dialog field so the next requestPermissionsNow can close it; the guide
        // timestamp below is written whatever the user then chooses.
        dialog = build.showDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionTrackingKt.trackAuthGuideAgree(permissionIds, fromRequest);

                // On return from settings, the listener re-requests the permissions this guide
                // listed.
                dialog.dismiss();
                //setting necessary permission
                AndPermission.with(context)
                        .runtime()
                        .setting()
                        .onComeback(listener)
                        .start();

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionTrackingKt.trackAuthGuideReject(permissionIds, fromRequest);
                dialog.dismiss();
            }
        });

        //监听dialog消失
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs after either button dismisses the dialog and after requestPermissionsNow
                // closes it, so exit is tracked after agree or reject as well.
                PermissionTrackingKt.trackAuthGuideExit(permissionIds, fromRequest);

            }
        });

        //记录弹窗时间
        getPlatformPrefs().putLong(GUIDE_DIALOG_KEY, System.currentTimeMillis());
    }

    /**
     * onRequestResult gets false as its second argument for permissions already held and true for
     * permissions granted by a request.
     */
    public interface PermissionResultCallback {

        void onRequestResult(List<String> data, Boolean requestAgain);

        /**
         * Also receives READ_PHONE_STATE on its own when it is split off and not held.
         */
        void onDenied(List<String> deniedPermission);

    }
}
