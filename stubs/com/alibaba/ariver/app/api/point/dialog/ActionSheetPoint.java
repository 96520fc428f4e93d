// Stand-in for com.alibaba.ariver.app.api.point.dialog.ActionSheetPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.dialog;

import android.app.Dialog;

import com.alibaba.ariver.kernel.api.extension.Extension;

import java.util.ArrayList;

/** Makes the action sheet a page asks for (showActionSheet). */
public interface ActionSheetPoint extends Extension {
    Dialog getActionSheet(CreateActionSheetParam param);

    void updateActionSheetContent(ArrayList<String> list);

    void onRelease();
}
