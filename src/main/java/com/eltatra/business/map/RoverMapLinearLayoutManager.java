/*
 * Sizes a RecyclerView to the summed height of all its items when that fits. onMeasure gets each
 * adapter position's view from the recycler, measures it at the offered width with unlimited
 * height, and adds its height plus its vertical margins. If the total exceeds the height spec's
 * size, the ordinary LinearLayoutManager measuring runs instead.
 */
package com.eltatra.business.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 地图功能使用，LinearLayoutManage优化
 */

public class RoverMapLinearLayoutManager extends LinearLayoutManager {

    public RoverMapLinearLayoutManager(Context context) {
        super(context);
    }

    public RoverMapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public RoverMapLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int itemCount = state.getItemCount();
        final int maxHeight = View.MeasureSpec.getSize(heightSpec);
        int measuredHeight = 0, measuredWidth = 0;
        int childViewHeight=0;
        for (int i=0;i<itemCount;i++){
            try {
                View childView = recycler.getViewForPosition(i);
                if (childView != null) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                    // Despite its name, this holds the sum of the top and bottom margins.
                    int decoratedWidth = params.bottomMargin + params.topMargin;
                    measuredWidth=View.MeasureSpec.getSize(widthSpec);
                    childView.measure(widthSpec,View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
                    // A WRAP_CONTENT child adds its decorated measured height, and any other child
                    // adds its declared height; for example, a child measuring 40 with margins of
                    // 4 and 4 adds 48.
                    childViewHeight=(params.height==ViewGroup.LayoutParams.WRAP_CONTENT?
                            getDecoratedMeasuredHeight(childView):params.height)+decoratedWidth;
                    measuredHeight+= childViewHeight;
                }
            } catch (Exception e) {
                // A failure on any position stops the summing, so later items are left out of the
                // total.
                break;
            }
        }
        // For example, three 48-pixel rows give 144, which is set directly when the spec size is
        // 200 and handed to the superclass when it is 100.
        if(measuredHeight>maxHeight){
            super.onMeasure(recycler,state,widthSpec,heightSpec);
        } else {
            setMeasuredDimension(measuredWidth,measuredHeight);
        }
    }
}
