// Stand-in for com.alipay.mobile.antui.dialog.AUInputDialog of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/** AntUI's input dialog: a title, a message, an input field, a confirm and a cancel button. */
public class AUInputDialog extends AlertDialog {
    public interface OnClickPositiveListener {
        void onClick(String content);
    }

    public interface OnClickNegativeListener {
        void onClick();
    }

    private final EditText mInput;
    private OnClickPositiveListener mPositive;
    private OnClickNegativeListener mNegative;
    private Integer mPositiveColor;
    private Integer mNegativeColor;

    public AUInputDialog(Context context, String title, String message, String positiveText, String negativeText, boolean cancelable) {
        super(context);
        setTitle(title);
        setMessage(message);
        mInput = new EditText(context);
        setView(mInput);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        setButton(BUTTON_POSITIVE, positiveText, (d, w) -> {
            if (mPositive != null) {
                mPositive.onClick(mInput.getText().toString());
            }
        });
        setButton(BUTTON_NEGATIVE, negativeText, (d, w) -> {
            if (mNegative != null) {
                mNegative.onClick();
            }
        });
    }

    public EditText getInputContent() {
        return mInput;
    }

    public void setPositiveListener(OnClickPositiveListener listener) {
        mPositive = listener;
    }

    public void setNegativeListener(OnClickNegativeListener listener) {
        mNegative = listener;
    }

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
}
