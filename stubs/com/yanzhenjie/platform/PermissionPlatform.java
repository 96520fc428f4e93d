// Stand-in for com.yanzhenjie.platform.PermissionPlatform of the app's permission platform over AndPermission, which no registry serves.
package com.yanzhenjie.platform;

import android.Manifest;
import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Asks for the permissions a media action needs, through AndPermission. */
public final class PermissionPlatform {
    private static final PermissionPlatform INSTANCE = new PermissionPlatform();

    public static PermissionPlatform getInstance() {
        return INSTANCE;
    }

    /** Picking an image from the gallery: storage read. */
    public void requestImagePick(Context context, PermissionCallback callback) {
        request(context, callback, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taking a photo: camera and storage write. */
    public void requestImageCapture(Context context, PermissionCallback callback) {
        request(context, callback, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void request(final Context context, final PermissionCallback callback, final String... permissions) {
        AndPermission.with(context).runtime().permission(permissions)
                .onGranted(granted -> callback.onGranted(granted))
                .onDenied(denied -> {
                    List<String> partly = new ArrayList<>(Arrays.asList(permissions));
                    partly.removeAll(denied);
                    callback.onDenied(AndPermission.hasAlwaysDeniedPermission(context, denied), denied, partly);
                })
                .start();
    }
}
