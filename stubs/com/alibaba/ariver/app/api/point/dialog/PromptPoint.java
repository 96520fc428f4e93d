// Stand-in for com.alibaba.ariver.app.api.point.dialog.PromptPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.ariver.kernel.api.extension.Extension;

/** Builds the dialog of a page's prompt (a question with an input field). */
public interface PromptPoint extends Extension {
    Dialog createDialog(Activity activity, CreatePromptParam param);
}
