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

    /** The same dialog, title first; cancelable says whether back or a touch outside closes it. */
    public AUNoticeDialog(Context context, String title, String message, String positiveText, String negativeText, boolean cancelable) {
        this(context, message, title, positiveText, negativeText);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    private Integer mPositiveColor;
    private Integer mNegativeColor;

    /** A colour name or "#RRGGBB" for the confirm button; others are ignored. */
    public void setPositiveTextColor(String color) {
        mPositiveColor = DialogColors.parse(color);
    }

    public void setNegativeTextColor(String color) {
        mNegativeColor = DialogColors.parse(color);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogColors.apply(getButton(BUTTON_POSITIVE), mPositiveColor);
        DialogColors.apply(getButton(BUTTON_NEGATIVE), mNegativeColor);
    }

    public void setPositiveListener(OnClickPositiveListener listener) {
        mPositive = listener;
    }

    public void setNegativeListener(OnClickNegativeListener listener) {
        mNegative = listener;
    }
}
