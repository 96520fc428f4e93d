// Stand-in for com.alipay.mobile.antui.badge.AUBadgeView of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.badge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** AntUI's badge: a red point, or a count. */
public class AUBadgeView extends TextView {
    public enum Style {
        POINT,
        NUM,
        TEXT
    }

    private Style mStyle = Style.POINT;

    public AUBadgeView(Context context) {
        super(context);
    }

    public AUBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyleAndContent(Style style, String content) {
        mStyle = style;
        setText(style == Style.POINT ? "" : content);
    }

    /** Shows the count (over 99 as "99+" when asked to cap it). */
    public void setMsgCount(int count, boolean cap) {
        if (mStyle != Style.NUM) {
            return;
        }
        setText(cap && count > 99 ? "99+" : String.valueOf(count));
    }
}
