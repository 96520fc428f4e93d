// Stand-in for com.alibaba.ariver.permission.view.LocalPermissionDialog of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.permission.view;

/** The dialog asking the user for a device permission on an app's behalf. */
public interface LocalPermissionDialog {
    void setDialogContent(String title, String content, String appId);

    void setPermissionPermitListener(PermissionPermitListener listener);

    void show();
}
