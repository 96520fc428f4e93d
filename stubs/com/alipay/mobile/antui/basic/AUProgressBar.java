// Stand-in for the AntUI progress bar (com.alipay.mobile.antui.basic), which no registry serves.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A spinning progress indicator. */
public class AUProgressBar extends ProgressBar {
    public AUProgressBar(Context context) {
        super(context);
    }

    public AUProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
