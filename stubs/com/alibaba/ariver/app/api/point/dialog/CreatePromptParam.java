// Stand-in for com.alibaba.ariver.app.api.point.dialog.CreatePromptParam of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.dialog;

import android.content.DialogInterface;

/** A prompt the container is asked to build: texts, input hint and listeners. */
public class CreatePromptParam {
    /** The confirm button's listener: the text the user entered. */
    public interface OnPromptClickListener {
        void onClick(DialogInterface dialog, String content);
    }

    private final String title;
    private final String message;
    private final String positiveString;
    private final String negativeString;
    private final String placeHolder;
    public boolean cancelable = true;
    public String positiveTextColor;
    public String negativeTextColor;
    public OnPromptClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;

    public CreatePromptParam(String title, String message, String positiveString, String negativeString, String placeHolder) {
        this.title = title;
        this.message = message;
        this.positiveString = positiveString;
        this.negativeString = negativeString;
        this.placeHolder = placeHolder;
    }

    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getPositiveString() { return positiveString; }
    public String getNegativeString() { return negativeString; }
    public String getPlaceHolder() { return placeHolder; }
}
