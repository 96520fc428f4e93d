// Stand-in for com.alipay.mobile.antui.basic.AUDialog of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.basic;

import android.app.Dialog;
import android.content.Context;

/** AntUI's dialog base: a plain Dialog. */
public class AUDialog extends Dialog {
    public AUDialog(Context context) {
        super(context);
    }

    public AUDialog(Context context, int theme) {
        super(context, theme);
    }
}
