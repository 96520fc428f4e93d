// Stand-in for com.mpaas.mriver.integration.view.autolayout.attr.AttrsConst of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.autolayout.attr;

/** The platform attributes an auto-layout view reads, in the order AutoLayoutInfo indexes them. */
public final class AttrsConst {
    public static final int[] ATTR_ARRAY = new int[]{
            android.R.attr.textSize,
            android.R.attr.padding,
            android.R.attr.paddingLeft,
            android.R.attr.paddingTop,
            android.R.attr.paddingRight,
            android.R.attr.paddingBottom,
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            android.R.attr.layout_margin,
            android.R.attr.layout_marginLeft,
            android.R.attr.layout_marginTop,
            android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom
    };

    private AttrsConst() {
    }
}
