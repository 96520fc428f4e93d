// Stand-in for com.mpaas.mriver.integration.view.autolayout.attr.PaddingRightAttr of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/** The right padding, scaled. */
public class PaddingRightAttr extends AutoAttr {
    public PaddingRightAttr(int value) {
        super(value);
    }

    @Override
    public int attrType() {
        return 2048;
    }

    @Override
    public void execute(View view, int value) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), value, view.getPaddingBottom());
    }
}
