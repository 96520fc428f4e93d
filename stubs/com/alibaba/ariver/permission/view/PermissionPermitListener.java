// Stand-in for com.alibaba.ariver.permission.view.PermissionPermitListener of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.permission.view;

/** The user's answer to a permission dialog. */
public interface PermissionPermitListener {
    void onSuccess();

    void onFailed(int errorCode, String errorMessage, boolean isUserCancel);
}
