/*
 * Turns the children of a LinearLayout into a single-choice tab row: clicking a child selects it
 * by its index, marks only that child as selected and reports the new index to one listener.
 */
package com.alibaba.ariver.commonability.map.app.ui.debug;

import android.view.View;
import android.widget.LinearLayout;

public class H5MapDebugTab {

    protected LinearLayout mLayout;
    protected int mSelectedIndex = -1;
    protected OnSelectedChangeListener mListener;

    public H5MapDebugTab(LinearLayout layout) {
        mLayout = layout;
        init();
    }

    /**
     * This runs from the constructor, so index 0 is selected before any listener can be set and
     * the first selection is never reported. An empty layout keeps index -1 and gets no click
     * handlers.
     */
    protected void init() {
        int childCount = mLayout.getChildCount();
        if (childCount == 0) {
            return;
        }
        setSelectIndex(0);
        for (int i = 0; i < childCount; i++) {
            mLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectIndex(mLayout.indexOfChild(v));
                }
            });
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Ignores indexes outside the children and repeats of the current index, so the listener hears
     * only real changes, after the old child is deselected and the new one selected.
     */
    public void setSelectIndex(int selectedIndex) {
        if (selectedIndex >= 0 && selectedIndex < mLayout.getChildCount()) {
            if (mSelectedIndex == selectedIndex) {
                return;
            }
            if (mSelectedIndex != -1) {
                mLayout.getChildAt(mSelectedIndex).setSelected(false);
            }
            mSelectedIndex = selectedIndex;
            mLayout.getChildAt(mSelectedIndex).setSelected(true);
            if (mListener != null) {
                mListener.onChanged(mSelectedIndex);
            }
        }
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        mListener = listener;
    }

    public interface OnSelectedChangeListener {
        void onChanged(int selectedIndex);
    }

}
