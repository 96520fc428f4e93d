/*
 * Builds the settings-guide message from resource strings, one line per recognised permission in a
 * fixed order whatever the input order: read storage, write storage, fine location, phone state.
 * Each line ends with a newline, unknown permissions add nothing, and an empty or unmatched list
 * gives an empty string.
 */
package com.cytavel.bundlelibrary.permission;

import android.Manifest;
import android.content.Context;

import com.hello.rover.R;

import java.util.Arrays;
import java.util.List;

/**
 * 权限提示信息构建：根据权限列表生成可读文案。
 */
public class PermissionHintMessages {

    /**
     * The varargs form wraps the array in a list and delegates.
     */
    public static String buildHintMessage(Context context, String... permissions) {
        return buildHintMessage(context, Arrays.asList(permissions));
    }

    public static String buildHintMessage(Context context, List<String> permissions) {
        StringBuilder sb = new StringBuilder();
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            sb.append(context.getString(R.string.app_permission_read_storage_hint_1)).append("\n");
        }
        if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            sb.append(context.getString(R.string.app_permission_write_storage_hint_1)).append("\n");
        }
        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            sb.append(context.getString(R.string.app_permission_fine_location_hint_1)).append("\n");
        }
        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            sb.append(context.getString(R.string.app_permission_read_phone_state_hint_1)).append("\n");
        }
        return sb.toString();
    }
}
