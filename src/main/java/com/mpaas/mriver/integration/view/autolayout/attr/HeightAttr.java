/*
 * Applies a scaled height (type code 2) to a view's layout params; AutoAttr.apply skips
 * non-positive values before this runs.
 */
package com.mpaas.mriver.integration.view.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/**
 * 布局高度
 * 
 * 
 */
public class HeightAttr extends AutoAttr {
    public HeightAttr(int value) {
        super(value);
    }

  

    @Override
    public int attrType() {
        return 2;
    }

    
    @Override
    public void execute(View view, int value) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Negative MATCH_PARENT and WRAP_CONTENT, and sizes of 0 or 1, are left unchanged.
        if (params.height > 1) {
            params.height = value;
        }
    }
}
