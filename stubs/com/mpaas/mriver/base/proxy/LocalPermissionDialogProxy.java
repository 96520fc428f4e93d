// Stand-in for com.mpaas.mriver.base.proxy.LocalPermissionDialogProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.proxy;

import android.content.Context;

import com.alibaba.ariver.permission.view.LocalPermissionDialog;

import java.util.List;

/** The host's device-permission prompt: makes the dialog and may settle a request before it shows. */
public interface LocalPermissionDialogProxy {
    LocalPermissionDialog create(Context context);

    /** True when the host settled the request itself (no dialog is shown). */
    boolean interceptPermission(String appId, String url, String key, String scope, List<String> permissions);
}
