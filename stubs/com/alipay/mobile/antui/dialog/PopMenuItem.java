// Stand-in for com.alipay.mobile.antui.dialog.PopMenuItem of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.dialog;

/** One entry of an AntUI menu: its name. */
public class PopMenuItem {
    private final CharSequence mName;

    public PopMenuItem(CharSequence name) {
        mName = name;
    }

    public CharSequence getName() {
        return mName;
    }
}
