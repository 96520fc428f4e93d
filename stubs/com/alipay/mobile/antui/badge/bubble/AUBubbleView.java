// Stand-in for com.alipay.mobile.antui.badge.bubble.AUBubbleView of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.badge.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** AntUI's tip bubble: a plain TextView. */
public class AUBubbleView extends TextView {
    public AUBubbleView(Context context) {
        super(context);
    }

    public AUBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
