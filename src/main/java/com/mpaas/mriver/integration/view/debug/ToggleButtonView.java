/*
 * A text view the user can drag around inside a FrameLayout container, as a floating debug toggle.
 * Touch moves are turned into changes of the right and bottom margins, clamped so the view stays
 * inside the container and below a reserved top band. A gesture whose total travel stays within 3
 * pixels on both axes is handed to TextView as a normal tap. setViewContainer must be called
 * before any drag, or the reposition step fails and is only logged.
 */
package com.mpaas.mriver.integration.view.debug;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class ToggleButtonView extends TextView {
    private static final String TAG = "ToggleButtonView";
    /**
     * Height in pixels kept clear at the top of the container; the default 0 lets the view reach
     * the top edge.
     */
    private int mMaxTopMargin = 0;
    private float mTouchX;
    private float mTouchY;
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Drag distance summed over the whole gesture; it decides between a drag and a tap on
     * ACTION_UP.
     */
    private float mTravelX;
    private float mTravelY;
    private ViewGroup mContainerView;

    public ToggleButtonView(Context context) {
        super(context);
    }

    public void setViewContainer(ViewGroup vg) {
        this.mContainerView = vg;
    }

    public void setMaxTopMargin(int maxMargin) {
        this.mMaxTopMargin = maxMargin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Coordinates are relative to this view, so each later move is measured against
                // the point where the finger first landed.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mTouchX = mTouchY = 0;
                mTravelX = mTravelY = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                // The offset from the landing point is both this step's move delta and the amount
                // added to the total travel.
                mTouchX = event.getX() - mTouchStartX;
                mTouchY = event.getY() - mTouchStartY;
                mTravelX += mTouchX;
                mTravelY += mTouchY;

                updateViewPosition();
                break;

            case MotionEvent.ACTION_UP:
                mTouchX = event.getX() - mTouchStartX;
                mTouchY = event.getY() - mTouchStartY;
                mTravelX += mTouchX;
                mTravelY += mTouchY;
                // More than 3 pixels on either axis counts as a drag: the event is consumed, so
                // super never sees the up event and no click fires. A jitter of 2 on x and 1 on y
                // falls through to super and acts as a tap.
                if(Math.abs(mTravelX)>3f||Math.abs(mTravelY)>3f){
                    updateViewPosition();
                    mTouchStartX = mTouchStartY = 0;
                    return  true;
                }
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return super.onTouchEvent(event);
    }


    private void updateViewPosition() {
        try {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
            // Margins are measured from the right and bottom, so a finger moving right by 10
            // lowers rightMargin by 10.
            layoutParams.rightMargin -= mTouchX;
            layoutParams.bottomMargin -= mTouchY;

            int containerWidth = mContainerView.getWidth();
            if (layoutParams.rightMargin <= 0) {
                layoutParams.rightMargin = 0;
            }else if (layoutParams.rightMargin + getWidth() > containerWidth) {
                layoutParams.rightMargin = containerWidth - getWidth();
            }

            // With height 1000, a reserved top of 100 and a view height of 50, bottomMargin is
            // capped at 850.
            int containerHeight = mContainerView.getHeight() - mMaxTopMargin;
            if (layoutParams.bottomMargin <= 0) {
                layoutParams.bottomMargin = 0;
            }else if (layoutParams.bottomMargin + getHeight() > containerHeight) {
                layoutParams.bottomMargin = containerHeight - getHeight();
            }

            mContainerView.updateViewLayout(this, layoutParams);
        } catch (Throwable e) {
            RVLogger.e(TAG, "updateViewPosition...e=" + e);
        }
    }

}
