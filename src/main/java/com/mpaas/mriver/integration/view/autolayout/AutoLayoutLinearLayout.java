/*
 * A LinearLayout that gives XML-inflated children LinearLayout params extended with an
 * AutoLayoutInfo built from the child's attributes. The inflater calls generateLayoutParams for
 * every child. Outside edit mode this builds the nested AutoLayoutParams, which parses the info in
 * its constructor; in the layout editor it uses the superclass params. The stored info is only
 * exposed through getAutoLayoutInfo and never applied here.
 */
package com.mpaas.mriver.integration.view.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLayoutLinearLayout extends LinearLayout implements
    AutoLayoutViewGroup {

    public AutoLayoutLinearLayout(Context context) {
        super(context);
    }

    public AutoLayoutLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLayoutLinearLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoLayoutLinearLayout(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is unchanged from LinearLayout; no attribute is scaled during this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Editor previews skip the auto-attribute parsing entirely.
        if (!isInEditMode()) {
            return new AutoLayoutParams(getContext(), attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    class AutoLayoutParams extends LinearLayout.LayoutParams implements
        AutoAttrLayoutParams {

        AutoLayoutInfo mInfo;

        AutoLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Weight and gravity come from the superclass constructor, and the auto attributes are
            // parsed from the same set.
            mInfo = AutoLayoutInfo.generateAutoLayoutInfo(context, attrs);
        }

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return mInfo;
        }
    }

}
