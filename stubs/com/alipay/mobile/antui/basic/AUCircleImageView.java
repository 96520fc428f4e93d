// Stand-in for com.alipay.mobile.antui.basic.AUCircleImageView of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** AntUI's round image view: a plain ImageView (the image is not clipped to a circle). */
public class AUCircleImageView extends ImageView {
    public AUCircleImageView(Context context) {
        super(context);
    }

    public AUCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
