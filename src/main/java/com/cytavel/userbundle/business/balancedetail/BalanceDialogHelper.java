/*
 * Shows the balance screen's modal dialogs: a single-button acknowledgement, a
 * checking-in-progress notice and a two-button prompt to fill in missing information. Each builds
 * content options for its buttons, adds them to a builder and shows the result. Each button click
 * dismisses the dialog through the clicked view, and the fill-info prompt also logs click and
 * exposure events.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.ui.app.dialog.CustomAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2;
import com.cytavel.ui.app.dialog.IDialogContentProvider;

public class BalanceDialogHelper {

    /**
     * The dialog cannot be cancelled by back or an outside touch, so the single button is the only
     * way to close it.
     */
    public static void showConfirmDialog(Context context, String text, final View.OnClickListener onClickListener) {

        // A null context shows nothing and returns silently.
        if (context == null) {
            return;
        }
        // Null or empty text is turned into "" before it reaches the builder.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }

        HMUIDialogHelperV2.Builder02 builder = new HMUIDialogHelperV2.Builder02(context);
        builder.setMessage(text);

        IDialogContentProvider.ContentOptions options = new IDialogContentProvider.ContentOptions();
        options.setMessage(context.getString(R.string.user_str_know_1));
        options.setClickListener(v -> {
            notifyClickAndDismiss(onClickListener, v);
        });
        builder.addButton(options);
        CustomAlertDialog dialog = builder.build();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The caller's listener runs before the dismiss, so it still receives the live button view.
     */
    private static void notifyClickAndDismiss(View.OnClickListener onClickListener, View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        HMUIDialogHelper.dismiss(v);
    }

    /**
     * Unlike showConfirmDialog, this does not check context for null, and back or an outside touch
     * closes the dialog.
     */
    public static void showCheckingDialog(Context context, String title) {

        HMUIDialogHelper.Builder01 builder = new HMUIDialogHelper.Builder01(context).setMessage(context.getString(R.string.autonym_result_checking))
                                                 .setTitle(title);

        IDialogContentProvider.ContentOptions options = new IDialogContentProvider.ContentOptions();
        options.setMessage(context.getString(R.string.user_str_know));
        options.setTitleResId(0);
        options.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HMUIDialogHelper.dismiss(v);
            }
        });
        builder.addButton(options);
        CustomAlertDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * The first button only logs a cancel event and closes; the second logs a supply event, opens
     * url through the router, then closes.
     */
    public static void showFillInfoDialog(final Context context, final String url, String title) {

        HMUIDialogHelper.Builder01 builder = new HMUIDialogHelper.Builder01(context).setMessage(context.getString(R.string.user_string_fill_info))
                                                 .setTitle(CollectionUtils2.formatText(title));

        IDialogContentProvider.ContentOptions options = new IDialogContentProvider.ContentOptions();
        options.setMessage(context.getString(R.string.user_str_know));
        options.setTitleResId(1);
        options.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UbtUtil.addClickBtn("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast_Cancel", "platform", null);
                HMUIDialogHelper.dismiss(v);
            }
        });
        IDialogContentProvider.ContentOptions options1 = new IDialogContentProvider.ContentOptions();
        options1.setMessage(context.getString(R.string.user_string_go_fill_info));
        options1.setTitleResId(0);
        options1.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UbtUtil.addClickBtn("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast_Supply", "platform", null);
                // Routing uses the outer context captured by the listener, not the clicked view.
                UrlRouter.with(context).url(url).start();
                HMUIDialogHelper.dismiss(v);
            }
        });
        builder.addButton(options);
        builder.addButton(options1);
        CustomAlertDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // The exposure event is logged after show on every call, regardless of which button is
        // later pressed.
        UbtUtil.addPlatformExposeEvent("platform_Balance","platform_Balance_SFCWithdraw_GuideToast","platform_Balance_SFCWithdraw_GuideToast",1);
    }


}
