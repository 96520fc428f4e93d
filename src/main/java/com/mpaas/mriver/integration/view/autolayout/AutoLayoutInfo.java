/*
 * Collects per-view size attributes from XML and later rescales them onto a view.
 * generateAutoLayoutInfo reads the optional not-change bitmask. It then walks only the attributes
 * set in the AttributeSet, turning each dimension into a matching AutoAttr and storing it in the
 * order met. apply then gives each stored attribute the same scale and lets it write itself onto
 * the view, skipping any whose type bit is in the mask.
 */
package com.mpaas.mriver.integration.view.autolayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.view.autolayout.attr.AttrsConst;
import com.mpaas.mriver.integration.view.autolayout.attr.AutoAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.HeightAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.MarginAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.MarginBottomAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.MarginLeftAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.MarginRightAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.MarginTopAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.PaddingAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.PaddingBottomAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.PaddingLeftAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.PaddingRightAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.PaddingTopAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.TextSizeAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.WidthAttr;

import java.util.ArrayList;
import java.util.List;

public class AutoLayoutInfo {

    private static final String TAG = "TinyMenu:AutoLayoutInfo";

    /**
     * These constants are positions within AttrsConst.ATTR_ARRAY, because TypedArray.getIndex
     * returns such positions; they must follow that array's order.
     */
    private static final int INDEX_TEXT_SIZE = 0;
    private static final int INDEX_PADDING = 1;
    private static final int INDEX_PADDING_LEFT = 2;
    private static final int INDEX_PADDING_TOP = 3;
    private static final int INDEX_PADDING_RIGHT = 4;
    private static final int INDEX_PADDING_BOTTOM = 5;
    private static final int INDEX_WIDTH = 6;
    private static final int INDEX_HEIGHT = 7;
    private static final int INDEX_MARGIN = 8;
    private static final int INDEX_MARGIN_LEFT = 9;
    private static final int INDEX_MARGIN_TOP = 10;
    private static final int INDEX_MARGIN_RIGHT = 11;
    private static final int INDEX_MARGIN_BOTTOM = 12;

    /**
     * Filled only by addAttr during parsing; each entry is applied in insertion order.
     */
    private List<AutoAttr> attrs = new ArrayList<AutoAttr>();

    /**
     * Bitmask tested against each attribute's attrType(); 0 means nothing is excluded.
     */
    private int mNotChangeAttr;

    public void addAttr(AutoAttr attr) {
        attrs.add(attr);
    }

    public void setNotChangeAttr(int notChangeAttr) {
        this.mNotChangeAttr = notChangeAttr;
    }

    public void apply(View view, float scale) {
        for (AutoAttr attr : attrs) {
            // Continue skips only this attr, so attrs listed after an excluded one are still
            // applied.
            if (contains(mNotChangeAttr, attr.attrType())) {
                RVLogger.d(TAG, attr + " " + attr.getValue()
                    + " not need change.");
                continue;
            }
            // The scale is set right before apply, so each call may pass a different scale and the
            // attribute uses the latest one.
            attr.setScale(scale);
            attr.apply(view);
        }
    }

    public static AutoLayoutInfo generateAutoLayoutInfo(Context context,
            AttributeSet attrs) {
        // Read from a separate styleable before the main array, with a default of 0 when the
        // attribute is absent.
        TypedArray notChange = context.obtainStyledAttributes(attrs,
            MriverResourceIds.styleable.AutoLayout_Layout);
        int notChangeAttr = notChange.getInt(
            MriverResourceIds.styleable.AutoLayout_Layout_layout_auto_not_change, 0);
        // The first TypedArray is recycled before the second is obtained, so only one is held at a
        // time.
        notChange.recycle();
        AutoLayoutInfo info = new AutoLayoutInfo();
        info.setNotChangeAttr(notChangeAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
            AttrsConst.ATTR_ARRAY);
        // getIndexCount counts only attributes actually present in the XML, so unset sizes produce
        // no AutoAttr at all.
        int n = a.getIndexCount();

        for (int i = 0; i < n; i++) {
            int index = a.getIndex(i);
            int value = 0;
            try {
                // getDimensionPixelOffset truncates to whole pixels (10.7px becomes 10) and
                // returns 0 if the attribute has no value.
                value = a.getDimensionPixelOffset(index, 0);
            } catch (Exception e) {
                // Skip attributes that are not dimensions
                continue;
            }

            switch (index) {
            case INDEX_TEXT_SIZE:
                info.addAttr(new TextSizeAttr(value));
                break;
            case INDEX_PADDING:
                info.addAttr(new PaddingAttr(value));
                break;
            case INDEX_PADDING_LEFT:
                info.addAttr(new PaddingLeftAttr(value));
                break;
            case INDEX_PADDING_TOP:
                info.addAttr(new PaddingTopAttr(value));
                break;
            case INDEX_PADDING_RIGHT:
                info.addAttr(new PaddingRightAttr(value));
                break;
            case INDEX_PADDING_BOTTOM:
                info.addAttr(new PaddingBottomAttr(value));
                break;
            case INDEX_WIDTH:
                info.addAttr(new WidthAttr(value));
                break;
            case INDEX_HEIGHT:
                info.addAttr(new HeightAttr(value));
                break;
            case INDEX_MARGIN:
                info.addAttr(new MarginAttr(value));
                break;
            case INDEX_MARGIN_LEFT:
                info.addAttr(new MarginLeftAttr(value));
                break;
            case INDEX_MARGIN_TOP:
                info.addAttr(new MarginTopAttr(value));
                break;
            case INDEX_MARGIN_RIGHT:
                info.addAttr(new MarginRightAttr(value));
                break;
            case INDEX_MARGIN_BOTTOM:
                info.addAttr(new MarginBottomAttr(value));
                break;
            // Indices outside 0 to 12 are read but ignored.
            default:
                break;
            }

        }

        // Recycled only after the loop, since getIndex and the value reads need the array alive.
        a.recycle();
        return info;
    }

    private boolean contains(int allAttr, int a) {
        // With mask 6 and attrType 4, 6 & 4 = 4, so that attribute is excluded; attrType 1 gives 0
        // and is applied. A type of 0 can never be excluded.
        return (allAttr & a) != 0;
    }
}
