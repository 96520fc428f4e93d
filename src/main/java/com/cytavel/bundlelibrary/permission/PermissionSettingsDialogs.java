/*
 * Shows a settings-guide dialog for denied permissions and, on confirm, opens the app settings
 * screen through AndPermission, calling the given Setting.Action on return. Unlike the delegate's
 * guide, it applies no interval throttle and keeps no reference to the dialog. Its tracking calls
 * always pass true as the from-request flag; the fromRequest parameter is only forwarded to the
 * settings request. buildPermissionMessage supplies the text directly instead of using resource
 * strings.
 */
package com.cytavel.bundlelibrary.permission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.Arrays;
import java.util.List;

/**
 * 权限设置对话框，主要用于发现用户拒绝权限，引导用户去设置页授权
 */
public class PermissionSettingsDialogs {

    /**
     * No cancel listener, and false for the forwarded fromRequest.
     */
    public static void showSettingsDialog(final Context context, List<String> permissions, final Setting.Action listener) {
        showSettingsDialog(context, permissions, listener, null, false);
    }

    /**
     * 显示 设置 对话框
     *
     * @param context        上下文
     * @param permissions    权限列表
     * @param listener       点击确定跳转设置页时使用的回调{@link Setting.Action}
     * @param cancelListener 取消监听
     */
    public static void showSettingsDialog(final Context context, List<String> permissions, final Setting.Action listener, final SettingCancelListener cancelListener, boolean fromRequest) {
        // Computed once so that the show, agree, reject and exit events carry the same
        // identifiers.
        final String permissionIds = PermissionTrackingKt.encodePermissionIds(permissions);
        PermissionTrackingKt.trackAuthGuideShow(permissionIds, true);

        AppSettingsDialog build = new AppSettingsDialog.Builder(context)
                .setMessage(buildPermissionMessage(permissions))
                .setTitle("请授权以下该权限")
                .setPositiveText("确定")
                .setNegativeText("取消")
                .build();
        // The dismiss listener fires after either button dismisses the dialog, so exit is tracked
        // after agree or reject as well.
        build.showDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                PermissionTrackingKt.trackAuthGuideAgree(permissionIds, true);

                dialog.dismiss();
                //setting necessary permission
                AndPermission.with(context)
                        .runtime()
                        .setting()
                        .onComeback(listener)
                        .fromRequest(fromRequest)
                        .start();

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs before tracking and dismissal; null means no listener.
                if (cancelListener != null) {
                    cancelListener.onSettingCancel();
                }
                PermissionTrackingKt.trackAuthGuideReject(permissionIds, true);

                dialog.dismiss();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PermissionTrackingKt.trackAuthGuideExit(permissionIds, true);
            }
        });
    }

    public static String buildPermissionMessage(String... permissions) {
        return buildPermissionMessage(Arrays.asList(permissions));
    }

    /**
     * Six recognised permissions in a fixed order: read storage, write storage, camera, fine
     * location, phone state, Bluetooth scan. Each line ends with a newline, and an unmatched list
     * gives an empty string.
     */
    public static String buildPermissionMessage(List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            sb.append("读取存储权限已关闭，开启后以便您使用存储相关功能").append("\n");
        }
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            sb.append("写入存储权限已关闭，开启后以便您使用存储相关功能").append("\n");
        }
        if (permissions.contains(Manifest.permission.CAMERA)) {
            sb.append("相机权限已关闭，开启后以便您使用拍照功能").append("\n");
        }
        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            sb.append("位置权限已关闭，开启后以便您准确查找周围车辆、司机能准确接您上车").append("\n");
        }
        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            sb.append("获取手机号码、IMEI、IMSI权限").append("\n");
        }
        if (permissions.contains(Manifest.permission.BLUETOOTH_SCAN)) {
            sb.append("附近的设备权限已关闭，开启后可以蓝牙扫描附近的设备").append("\n");
        }
        return sb.toString();
    }
}
