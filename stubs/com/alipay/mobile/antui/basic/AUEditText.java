// Stand-in for com.alipay.mobile.antui.basic.AUEditText of the AntUI widget library, which no registry serves.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** AntUI's input field: a plain EditText. */
public class AUEditText extends EditText {
    public AUEditText(Context context) {
        super(context);
    }

    public AUEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
