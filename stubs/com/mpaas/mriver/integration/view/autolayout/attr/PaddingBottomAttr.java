// Stand-in for com.mpaas.mriver.integration.view.autolayout.attr.PaddingBottomAttr of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/** The bottom padding, scaled. */
public class PaddingBottomAttr extends AutoAttr {
    public PaddingBottomAttr(int value) {
        super(value);
    }

    @Override
    public int attrType() {
        return 4096;
    }

    @Override
    public void execute(View view, int value) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), value);
    }
}
