// Stand-in for com.alibaba.ariver.app.api.ui.StateListUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;

/** Colour state lists for title-bar buttons: the colour, dimmed when pressed. */
public final class StateListUtils {
    private StateListUtils() {
    }

    public static ColorStateList getStateColor(int color) {
        int pressed = Color.argb(Color.alpha(color) / 2, Color.red(color), Color.green(color), Color.blue(color));
        return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, color});
    }
}
