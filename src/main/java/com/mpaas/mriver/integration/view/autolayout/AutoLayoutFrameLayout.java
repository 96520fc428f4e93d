/*
 * A FrameLayout whose inflated children receive layout params that also carry an AutoLayoutInfo
 * parsed from the same XML attributes. The inflater calls generateLayoutParams once per child.
 * Outside the layout editor that call returns the nested AutoLayoutParams, while in the editor it
 * falls back to plain params. Nothing here applies the info; a reader of getAutoLayoutInfo must do
 * that.
 */
package com.mpaas.mriver.integration.view.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoLayoutFrameLayout extends FrameLayout implements
    AutoLayoutViewGroup {

    public AutoLayoutFrameLayout(Context context) {
        super(context);
    }

    public AutoLayoutFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLayoutFrameLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoLayoutFrameLayout(Context context, AttributeSet attrs,
            int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring only delegates, and no scaling happens in this class.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // In design-time previews the auto attributes are not parsed, and children get ordinary
        // FrameLayout params.
        if (!isInEditMode()) {
            return new AutoLayoutParams(getContext(), attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    class AutoLayoutParams extends FrameLayout.LayoutParams implements
        AutoAttrLayoutParams {

        AutoLayoutInfo mInfo;

        AutoLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // The info is parsed once, when the params are built, and stays fixed for the child's
            // lifetime.
            mInfo = AutoLayoutInfo.generateAutoLayoutInfo(context, attrs);
        }

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return mInfo;
        }
    }

}
