// Part of the AntUI widget library stand-in (no registry serves it): button text colours of its dialogs.
package com.alipay.mobile.antui.dialog;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

final class DialogColors {
    private DialogColors() {
    }

    static Integer parse(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static void apply(TextView button, Integer color) {
        if (button != null && color != null) {
            button.setTextColor(color);
        }
    }
}
