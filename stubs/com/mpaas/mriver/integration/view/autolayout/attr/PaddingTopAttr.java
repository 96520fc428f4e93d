// Stand-in for com.mpaas.mriver.integration.view.autolayout.attr.PaddingTopAttr of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/** The top padding, scaled. */
public class PaddingTopAttr extends AutoAttr {
    public PaddingTopAttr(int value) {
        super(value);
    }

    @Override
    public int attrType() {
        return 1024;
    }

    @Override
    public void execute(View view, int value) {
        view.setPadding(view.getPaddingLeft(), value, view.getPaddingRight(), view.getPaddingBottom());
    }
}
