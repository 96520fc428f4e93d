/*
 * Shows a two-button, non-cancelable confirm dialog and routes its buttons to
 * ConfirmCallback.onCancel and onConfirm. A null context returns at once. A finishing Activity is
 * tracked as a "null_act_for_permission" event and gets no dialog. Any exception while building or
 * showing the dialog is printed and tracked with its message under the same event name.
 */
package com.cytavel.bundlelibrary.permission;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.hello.rover.R;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.ui.app.dialog.CustomAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;

public class PermissionDialogHelper {

    public static void showConfirmDialog(final Context context, String content, String title, final ConfirmCallback callback) {
        if (context == null) {
            return;
        }

        //context finish
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    // Records the Activity class name, so a skipped dialog can be traced to its
                    // screen.
                    UbtTracker.getInstance().track(new CustomUbtEvent("null_act_for_permission", "platform")
                            .putBusinessInfo("activity", activity.getClass().getCanonicalName()));
                    return;
                }
            }

            HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(context)
                    .setMessage(content)
                    .setTitle(title);

            //cancel
            IDialogContentProvider.ContentOptions left = new IDialogContentProvider.ContentOptions();
            left.setMessage(context.getString(R.string.cancel));
            // Left button: dismisses the dialog through its view, then calls onCancel when a
            // callback is given.
            left.setTitleResId(1);
            left.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HMUIDialogHelper.dismiss(v);
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });

            //ok
            IDialogContentProvider.ContentOptions right = new IDialogContentProvider.ContentOptions();
            right.setMessage(context.getString(R.string.ok));
            right.setTitleResId(0);
            right.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Right button: dismisses the same way, then calls onConfirm when a callback
                    // is given.
                    HMUIDialogHelper.dismiss(v);
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            });

            builder.addButton(left);
            builder.addButton(right);

            CustomAlertDialog dialog = builder.build();
            // Neither an outside touch nor back closes the dialog, so the user can close it only
            // with a button, and each button press fires exactly one callback method.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
            UbtTracker.getInstance().track(new CustomUbtEvent("null_act_for_permission", "platform")
                    .putBusinessInfo("msg", ex.getMessage()));
        }
    }

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }
}
