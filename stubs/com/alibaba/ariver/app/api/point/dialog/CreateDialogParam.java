// Stand-in for com.alibaba.ariver.app.api.point.dialog.CreateDialogParam of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.dialog;

import android.content.DialogInterface;

/** A dialog the container is asked to build. */
public class CreateDialogParam {
    public final String title;
    public final String message;
    public final String positiveString;
    public final String negativeString;
    public final String align;
    /** The dialog may be closed by back or a touch outside it. */
    public boolean cancelable = true;
    public String positiveTextColor;
    public String negativeTextColor;
    public String cancelColor;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;

    public CreateDialogParam(String title, String message, String positiveString, String negativeString, String align) {
        this.title = title;
        this.message = message;
        this.positiveString = positiveString;
        this.negativeString = negativeString;
        this.align = align;
    }

    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getPositiveString() { return positiveString; }
    public String getNegativeString() { return negativeString; }
}
