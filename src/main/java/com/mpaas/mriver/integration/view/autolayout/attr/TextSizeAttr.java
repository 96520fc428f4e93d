/*
 * Sets a scaled text size (type code 4) in raw pixels on TextView targets.
 */
package com.mpaas.mriver.integration.view.autolayout.attr;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * 字体大小
 * 
 * 
 */
public class TextSizeAttr extends AutoAttr {
    public TextSizeAttr(int value) {
        super(value);
    }

 

    @Override
    public int attrType() {
        return 4;
    }

    
    @Override
    public void execute(View view, int value) {
        // Other view types are skipped; COMPLEX_UNIT_PX means the value is not multiplied again by
        // screen density.
        if (view instanceof TextView) {
            ((TextView)view).setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
        }
    }
}
