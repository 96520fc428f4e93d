// Stand-in for com.alipay.mobile.antui.basic.AUImageView of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** AntUI's image view: a plain ImageView. */
public class AUImageView extends ImageView {
    public AUImageView(Context context) {
        super(context);
    }

    public AUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
