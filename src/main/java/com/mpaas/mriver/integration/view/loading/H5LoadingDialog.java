/*
 * A cancelable loading dialog with a spinner and an optional message, inflated from its own layout
 * when the dialog is first created. setMessage may be called before or after onCreate: it always
 * stores the trimmed text but pushes it to the TextView only once that view exists, and onCreate
 * applies the stored text itself.
 */
package com.mpaas.mriver.integration.view.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mpaas.mriver.integration.MriverResourceIds;

public class H5LoadingDialog extends Dialog {
    private ProgressBar pbLoading;
    private TextView tvMessage;
    private Activity activity;
    private String messageText;
    /**
     * Only this constructor sets activity, which onCreate inflates from and getTitleString reads
     * its default text from.
     */
    public H5LoadingDialog(Activity context) {
        this(context, MriverResourceIds.style.mriver_loading_style);
        this.activity = context;
    }

    public H5LoadingDialog(Context context, int themResId) {
        super(context, themResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(activity).inflate(MriverResourceIds.layout.mriver_loading, null);
        pbLoading = view.findViewById(MriverResourceIds.id.h5_loading_progress);
        tvMessage = view.findViewById(MriverResourceIds.id.h5_loading_message);

        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        // An alpha just below 1 makes the dialog window very slightly translucent.
        windowLayoutParams.alpha = 0.99f;
        getWindow().setAttributes(windowLayoutParams);

        setContentView(view);
        pbLoading.setVisibility(View.VISIBLE);
        setCancelable(true);
        setOnCancelListener(null);
        setCanceledOnTouchOutside(false);
        // Applies a message stored before creation, which setMessage could not show while
        // tvMessage was still null.
        realSetMessage();
        super.onCreate(savedInstanceState);
    }

    public void setMessage(String message) {
        messageText = getTitleString(message);
        if (tvMessage != null) {
            realSetMessage();
        }
    }

    private void realSetMessage() {
        tvMessage.setText(messageText);
        // messageText is still null when the dialog is created before any setMessage call, and the
        // message row is then hidden.
        if (TextUtils.isEmpty(messageText)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.VISIBLE);
        }
    }

    private static final int LOADING_TEXT_MAX = 20;

    /**
     * Cuts text longer than 20 characters to its first 20, and replaces null or empty text with
     * the default loading string resource.
     */
    private String getTitleString(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > LOADING_TEXT_MAX) {
                title = title.substring(0, LOADING_TEXT_MAX);
            }
        }
        if (TextUtils.isEmpty(title)) {
            title = activity.getResources().getString(MriverResourceIds.string.mriver_loading_txt);
        }
        return title;
    }
}
