// Stand-in for com.mpaas.mriver.integration.view.autolayout.AutoLayoutUtils of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.autolayout;

import android.view.View;
import android.view.ViewGroup;

/** Scales the auto-layout dimensions of a view tree (each auto-layout view applies its own attributes). */
public final class AutoLayoutUtils {
    private AutoLayoutUtils() {
    }

    public static void applyChildrenForAutoLayout(View view, float scale) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() instanceof AutoAttrLayoutParams) {
            AutoLayoutInfo info = ((AutoAttrLayoutParams) view.getLayoutParams()).getAutoLayoutInfo();
            if (info != null) {
                info.apply(view, scale);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyChildrenForAutoLayout(group.getChildAt(i), scale);
            }
        }
    }
}
