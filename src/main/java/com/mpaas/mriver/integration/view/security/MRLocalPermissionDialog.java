/*
 * Shows the local-permission prompt as an AUNoticeDialog and reports the user's choice to a
 * PermissionPermitListener. setDialogContent builds the dialog and wires its confirm and deny
 * buttons. show does nothing until setDialogContent has run, and also does nothing unless the
 * context is an Activity that is not finishing. The button handlers read the listener field when
 * clicked, so the listener can be set before or after the dialog is built.
 */
package com.mpaas.mriver.integration.view.security;

import android.app.Activity;
import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.view.LocalPermissionDialog;
import com.alibaba.ariver.permission.view.PermissionPermitListener;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.mpaas.mriver.integration.MriverResourceIds;

public class MRLocalPermissionDialog implements LocalPermissionDialog {

    private static final String TAG = "LocalPermissionDlg";
    private final Context mContext;
    private AUNoticeDialog mDialog;
    private PermissionPermitListener mPermissionPermitListener;

    public MRLocalPermissionDialog(Context context) {
        mContext = context;
    }

    @Override
    public void setDialogContent(String title, String content, String appId) {
        mDialog = new AUNoticeDialog(mContext, content, title, mContext.getString(MriverResourceIds.string.mriver_request_confirm),
                mContext.getString(MriverResourceIds.string.mriver_request_deny));
        // Confirm reports success; with no listener set, a click on either button does nothing.
        mDialog.setPositiveListener(new AUNoticeDialog.OnClickPositiveListener() {
            @Override
            public void onClick() {
                if (mPermissionPermitListener != null) {
                    mPermissionPermitListener.onSuccess();
                }
            }
        });
        mDialog.setNegativeListener(new AUNoticeDialog.OnClickNegativeListener() {
            @Override
            public void onClick() {
                if (mPermissionPermitListener != null) {
                    // Deny reports failure with code -1, an empty message and a true flag.
                    mPermissionPermitListener.onFailed(-1, "", true);
                }
            }
        });
        // A dialog that cannot be cancelled leaves the two buttons as the only way to close it;
        // any error from setCancelable is logged and ignored.
        try {
            mDialog.setCancelable(false);
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
    }

    @Override
    public void setPermissionPermitListener(PermissionPermitListener permissionPermitListener) {
        mPermissionPermitListener = permissionPermitListener;
    }

    @Override
    public void show() {
        // Showing a dialog on a non-Activity context or a finishing Activity is skipped.
        if (mDialog != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mDialog.show();
        }
    }
}
