/*
 * Applies the scaled value (type code 8) as equal padding on all four sides, so 10 scaled by 1.5
 * gives 15.
 */
package com.mpaas.mriver.integration.view.autolayout.attr;

import android.view.View;

/**
 * 内边距
 * 
 * 
 */
public class PaddingAttr extends AutoAttr {
    public PaddingAttr(int value) {
        super(value);
    }
    
    @Override
    public int attrType() {
        return 8;
    }

    
    @Override
    public void execute(View view, int value) {
        view.setPadding(value, value, value, value);
    }
}
