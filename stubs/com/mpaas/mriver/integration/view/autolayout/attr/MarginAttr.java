// Stand-in for com.mpaas.mriver.integration.view.autolayout.attr.MarginAttr of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.autolayout.attr;

import android.view.View;
import android.view.ViewGroup;

/** All four margins, scaled. */
public class MarginAttr extends AutoAttr {
    public MarginAttr(int value) {
        super(value);
    }

    @Override
    public int attrType() {
        return 16;
    }

    @Override
    public void execute(View view, int value) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = lp.topMargin = lp.rightMargin = lp.bottomMargin = value;
    }
}
