// Stand-in for com.alibaba.ariver.app.api.point.dialog.DialogPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface DialogPoint extends Extension {
    Dialog createDialog(Activity activity, CreateDialogParam param);
}
