/*
 * Shows a two-button confirmation dialog built from a layout the caller picks. newInstance stores
 * the layout id, texts and listeners in fields, onCreateView inflates that layout, and
 * onViewCreated finds the title, message, cancel and confirm views and fills them. These values
 * must be set before the view is created, because setters called later do not update views already
 * bound. A click on either button runs its listener, if one was given, and then dismisses the
 * dialog.
 */
package com.cytavel.userbundle.business.wallet.withhold;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hello.rover.R;

/**
 * Dialog whose texts, listeners and layout live only in plain fields, not in arguments, so they
 * are lost if the fragment is recreated from saved state; the layout must supply the
 * cytavel_dialog_* ids it wants filled.
 */
public class CytaVelUserDialog extends DialogFragment {

    TextView titleView;
    TextView messageView;
    Button cancelButton;
    Button confirmButton;

    private int layoutId;
    private String title;
    private String message;
    private String cancelText;
    private String confirmText;

    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    /**
     * Fills each field through its setter; any text may be null or empty, and that later hides the
     * matching view.
     */
    public static CytaVelUserDialog newInstance(int layoutId, String title, String message, String cancelText, View.OnClickListener cancelListener, String confirmText, View.OnClickListener confirmListener) {

        CytaVelUserDialog cytavelDialog = new CytaVelUserDialog();

        cytavelDialog.setLayoutId(layoutId);
        cytavelDialog.setTitle(title);
        cytavelDialog.setMessage(message);
        cytavelDialog.setCancelText(cancelText);
        cytavelDialog.setCancelListener(cancelListener);
        cytavelDialog.setConfirmText(confirmText);
        cytavelDialog.setConfirmListener(confirmListener);

        return cytavelDialog;
    }

    public CytaVelUserDialog() {
        // The style is set in the constructor so it applies before the dialog and its view are
        // built, and a fragment recreated through the no-argument constructor gets it too.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.easybikedialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates whatever layoutId was last set, with container used for layout params but not
        // attached, because DialogFragment adds the view itself.
        return LayoutInflater.from(getActivity()).inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findViewById returns null when the layout lacks an id, and the bind helpers skip null
        // views, so a layout may leave out any of the four elements.
        titleView = view.findViewById(R.id.cytavel_dialog_title);
        bindText(titleView, title);

        messageView = view.findViewById(R.id.cytavel_dialog_message);
        bindText(messageView, message);

        cancelButton = view.findViewById(R.id.cytavel_dialog_cancel);
        bindText(cancelButton, cancelText);
        bindClickListener(cancelButton, cancelListener);

        confirmButton = view.findViewById(R.id.cytavel_dialog_confirm);
        bindText(confirmButton, confirmText);
        bindClickListener(confirmButton, confirmListener);

    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * These getters return null until onViewCreated has run, or when the layout has no matching
     * id.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private void bindText(TextView view, String text) {
        if (view != null) {
            // Null or empty text hides the view with GONE so it takes no space; for example, a
            // null message collapses the message row.
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            view.setText(text);
        }
    }

    private void bindClickListener(Button button, final View.OnClickListener clickListener) {
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    // Dismisses even when no listener was given, so every button closes the
                    // dialog; the state-loss variant avoids an exception when the click arrives
                    // after the host has saved its state.
                    dismissAllowingStateLoss();
                }
            });
        }
    }

}
