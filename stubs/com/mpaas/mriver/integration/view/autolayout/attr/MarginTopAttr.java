// Stand-in for com.mpaas.mriver.integration.view.autolayout.attr.MarginTopAttr of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/** The top margin, scaled. */
public class MarginTopAttr extends AutoAttr {
    public MarginTopAttr(int value) {
        super(value);
    }

    @Override
    public int attrType() {
        return 64;
    }

    @Override
    public void execute(View view, int value) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = value;
    }
}
