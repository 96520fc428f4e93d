// Stand-in for com.alipay.mobile.antui.basic.AUTextView of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** AntUI's text view: a plain TextView. */
public class AUTextView extends TextView {
    public AUTextView(Context context) {
        super(context);
    }

    public AUTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
