// Stand-in for com.alipay.mobile.antui.dialog.AUNoticeDialog of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** AntUI's notice dialog: a message with a confirm and a cancel button. */
public class AUNoticeDialog extends AlertDialog {
    public interface OnClickPositiveListener {
        void onClick();
    }

    public interface OnClickNegativeListener {
        void onClick();
    }

    private OnClickPositiveListener mPositive;
    private OnClickNegativeListener mNegative;

    public AUNoticeDialog(Context context, String message, String title, String positiveText, String negativeText) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, positiveText, (d, w) -> {
            if (mPositive != null) {
                mPositive.onClick();
            }
        });
        setButton(BUTTON_NEGATIVE, negativeText, (d, w) -> {
            if (mNegative != null) {
                mNegative.onClick();
            }
        });
    }

    public void setPositiveListener(OnClickPositiveListener listener) {
        mPositive = listener;
    }

    public void setNegativeListener(OnClickNegativeListener listener) {
        mNegative = listener;
    }
}
