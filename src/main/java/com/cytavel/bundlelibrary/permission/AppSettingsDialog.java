package com.cytavel.bundlelibrary.permission;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The dialog that asks the user to turn a denied permission on in the system settings: a title,
 * the reason, and confirm and cancel buttons whose actions the caller gives.
 */
public class AppSettingsDialog {

    private final Context context;
    private final CharSequence title;
    private final CharSequence rationale;
    private final CharSequence positiveText;
    private final CharSequence negativeText;

    private AppSettingsDialog(Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.rationale = builder.rationale;
        this.positiveText = builder.positiveText;
        this.negativeText = builder.negativeText;
    }

    /**
     * Shows the dialog; it cannot be cancelled by touching outside it.
     */
    public AlertDialog showDialog(DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence rationale;
        private CharSequence positiveText;
        private CharSequence negativeText;

        public Builder(Context context) {
            this.context = context;
            this.positiveText = context.getString(android.R.string.ok);
            this.negativeText = context.getString(android.R.string.cancel);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            return setTitle(context.getString(titleRes));
        }

        public Builder setTitleRes(int titleRes) {
            return setTitle(titleRes);
        }

        public Builder setRationale(CharSequence rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setRationale(int rationaleRes) {
            return setRationale(context.getString(rationaleRes));
        }

        public Builder setMessage(CharSequence message) {
            return setRationale(message);
        }

        public Builder setPositiveButton(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveButton(int textRes) {
            return setPositiveButton(context.getString(textRes));
        }

        public Builder setPositiveText(CharSequence text) {
            return setPositiveButton(text);
        }

        public Builder setPositiveTextRes(int textRes) {
            return setPositiveButton(textRes);
        }

        public Builder setNegativeButton(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setNegativeButton(int textRes) {
            return setNegativeButton(context.getString(textRes));
        }

        public Builder setNegativeText(CharSequence text) {
            return setNegativeButton(text);
        }

        public Builder setNegativeTextRes(int textRes) {
            return setNegativeButton(textRes);
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
