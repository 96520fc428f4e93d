package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that shows a dialog with a title, a message and up to two buttons.
 */
public interface AlertView {

    void showAlert(int type, CharSequence title, CharSequence message, String confirmButtonLabel,
                   String cancelButtonLabel, ConfirmListener confirmListener, CancelListener cancelListener);

    void showAlert(int type, CharSequence title, CharSequence message, String confirmButtonLabel,
                   String cancelButtonLabel, ConfirmListener confirmListener, CancelListener cancelListener,
                   DismissListener dismissListener);

    interface ConfirmListener {
        void onConfirm();
    }

    interface CancelListener {
        void onCancel();
    }

    interface DismissListener {
        void onDismiss();
    }
}
