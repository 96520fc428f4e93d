// Stand-in for com.mpaas.mriver.integration.view.autolayout.attr.PaddingLeftAttr of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/** The left padding, scaled. */
public class PaddingLeftAttr extends AutoAttr {
    public PaddingLeftAttr(int value) {
        super(value);
    }

    @Override
    public int attrType() {
        return 512;
    }

    @Override
    public void execute(View view, int value) {
        view.setPadding(value, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }
}
