/*
 * Applies a scaled width (type code 1) to a view's layout params; AutoAttr.apply skips
 * non-positive values before this runs.
 */
package com.mpaas.mriver.integration.view.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/**
 * 布局宽度
 * 
 * 
 */
public class WidthAttr extends AutoAttr {
    public WidthAttr(int value) {
        super(value);
    }

  

    @Override
    public int attrType() {
        return 1;
    }

    
    @Override
    public void execute(View view, int value) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Negative MATCH_PARENT and WRAP_CONTENT, and sizes of 0 or 1, are left unchanged.
        if (params.width > 1) {
            params.width = value;
        }
    }
}
