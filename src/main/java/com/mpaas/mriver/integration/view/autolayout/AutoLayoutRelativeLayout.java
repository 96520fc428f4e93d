/*
 * A RelativeLayout that hands each XML-inflated child RelativeLayout params carrying an
 * AutoLayoutInfo parsed from that child's attributes. generateLayoutParams, called by the inflater
 * per child, returns the nested AutoLayoutParams at runtime. In the layout editor it falls back to
 * the superclass params without parsing. The info is only kept and exposed via getAutoLayoutInfo;
 * applying it to views is left to the caller.
 */
package com.mpaas.mriver.integration.view.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoLayoutRelativeLayout extends RelativeLayout implements AutoLayoutViewGroup {

    public AutoLayoutRelativeLayout(Context context) {
        super(context);
    }

    public AutoLayoutRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLayoutRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoLayoutRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring keeps RelativeLayout behaviour unchanged and applies no scaling.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // In design-time previews children get plain RelativeLayout params with no auto info.
        if (!isInEditMode()) {
            return new AutoLayoutParams(getContext(), attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    class AutoLayoutParams extends RelativeLayout.LayoutParams implements AutoAttrLayoutParams {

        AutoLayoutInfo mInfo;

        AutoLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Relative rules are read by the superclass constructor first, then the auto
            // attributes are parsed once from the same set.
            mInfo = AutoLayoutInfo.generateAutoLayoutInfo(context, attrs);
        }

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return mInfo;
        }
    }

}
