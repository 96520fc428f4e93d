// Stand-in for com.mpaas.mriver.integration.view.autolayout.attr.MarginBottomAttr of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/** The bottom margin, scaled. */
public class MarginBottomAttr extends AutoAttr {
    public MarginBottomAttr(int value) {
        super(value);
    }

    @Override
    public int attrType() {
        return 256;
    }

    @Override
    public void execute(View view, int value) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.bottomMargin = value;
    }
}
