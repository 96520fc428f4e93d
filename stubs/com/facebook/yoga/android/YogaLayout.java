// Stand-in for com.facebook.yoga.android.YogaLayout (facebook yoga-layout, the Android wrapper of
// Yoga; not served by a registry). A ViewGroup whose children are laid out by Yoga nodes: each child
// view has a node under this layout's node, and measuring runs Yoga's flexbox pass over the tree.
package com.facebook.yoga.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;

import java.util.HashMap;
import java.util.Map;

public class YogaLayout extends ViewGroup {

    private final YogaNode yogaNode;
    private final Map<View, YogaNode> nodes = new HashMap<>();

    public YogaLayout(Context context) {
        this(context, null, 0);
    }

    public YogaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YogaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        yogaNode = YogaNodeFactory.create();
        yogaNode.setData(this);
    }

    public YogaNode getYogaNode() {
        return yogaNode;
    }

    public YogaNode getYogaNodeForView(View view) {
        return nodes.get(view);
    }

    /** Adds the child with its own node; a child that is not a YogaLayout is measured as a leaf. */
    public void addView(View child, int index, YogaNode node) {
        nodes.put(child, node);
        node.setData(child);
        if (!(child instanceof YogaLayout) && !node.isMeasureDefined()) {
            node.setMeasureFunction((n, width, widthMode, height, heightMode) -> {
                View view = (View) n.getData();
                view.measure(spec(width, widthMode), spec(height, heightMode));
                return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
            });
        }
        int at = index < 0 ? yogaNode.getChildCount() : Math.min(index, yogaNode.getChildCount());
        yogaNode.addChildAt(node, at);
        super.addView(child, index, generateDefaultLayoutParams());
    }

    @Override
    public void removeView(View view) {
        removeNode(view);
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        removeNode(getChildAt(index));
        super.removeViewAt(index);
    }

    @Override
    public void removeAllViews() {
        for (int i = 0; i < getChildCount(); i++) {
            removeNode(getChildAt(i));
        }
        super.removeAllViews();
    }

    private void removeNode(View view) {
        YogaNode node = nodes.remove(view);
        if (node != null && node.getOwner() == yogaNode) {
            yogaNode.removeChildAt(yogaNode.indexOf(node));
        }
    }

    /** Marks the child's node for a new measure after its content changed. */
    public void invalidate(View view) {
        YogaNode node = nodes.get(view);
        if (node != null && node.isMeasureDefined()) {
            node.dirty();
        }
        requestLayout();
    }

    private static int spec(float size, YogaMeasureMode mode) {
        if (mode == YogaMeasureMode.EXACTLY) {
            return MeasureSpec.makeMeasureSpec((int) size, MeasureSpec.EXACTLY);
        }
        if (mode == YogaMeasureMode.AT_MOST) {
            return MeasureSpec.makeMeasureSpec((int) size, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /** Only the root of a Yoga tree runs the layout pass; a nested YogaLayout takes its node's result. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (yogaNode.getOwner() == null) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (widthMode == MeasureSpec.EXACTLY) {
                yogaNode.setWidth(MeasureSpec.getSize(widthMeasureSpec));
            } else if (widthMode == MeasureSpec.AT_MOST) {
                yogaNode.setMaxWidth(MeasureSpec.getSize(widthMeasureSpec));
            }
            if (heightMode == MeasureSpec.EXACTLY) {
                yogaNode.setHeight(MeasureSpec.getSize(heightMeasureSpec));
            } else if (heightMode == MeasureSpec.AT_MOST) {
                yogaNode.setMaxHeight(MeasureSpec.getSize(heightMeasureSpec));
            }
            yogaNode.calculateLayout(Float.NaN, Float.NaN);
        }
        setMeasuredDimension(Math.round(yogaNode.getLayoutWidth()), Math.round(yogaNode.getLayoutHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            YogaNode node = nodes.get(child);
            if (node == null || child.getVisibility() == GONE) {
                continue;
            }
            int left = Math.round(node.getLayoutX());
            int top = Math.round(node.getLayoutY());
            int width = Math.round(node.getLayoutWidth());
            int height = Math.round(node.getLayoutHeight());
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(left, top, left + width, top + height);
        }
    }
}
