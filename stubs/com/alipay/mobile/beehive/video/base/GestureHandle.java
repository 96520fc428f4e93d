// Stand-in for the beehive video player's gesture handler (com.alipay.mobile.beehive.video.base), which no registry serves.
package com.alipay.mobile.beehive.video.base;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;

/**
 * Touches on the player: a tap is a click; a drag is a scroll, horizontal (type 1, distX > 0 to the
 * right) or vertical (type -1, distY > 0 upward), decided by its first move, ended on lift.
 */
public class GestureHandle implements View.OnTouchListener {
    private final IPlayerPlugin.IGestureListener mListener;
    private GestureDetector mDetector;
    private int mScrollType;
    private Point mStart;

    public GestureHandle(IPlayerPlugin.IGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mDetector == null) {
            mDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    mScrollType = 0;
                    mStart = new Point((int) e.getX(), (int) e.getY());
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    mListener.onClicked(new Point((int) e.getX(), (int) e.getY()));
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (mScrollType == 0) {
                        mScrollType = Math.abs(distanceX) >= Math.abs(distanceY) ? 1 : -1;
                        mListener.onScrollStart(mScrollType);
                    }
                    float distX = -distanceX;
                    float distY = distanceY;
                    int direction = mScrollType == 1 ? (distX >= 0 ? 1 : -1) : (distY >= 0 ? 1 : -1);
                    mListener.onScroll(mScrollType, direction, mStart, new Point((int) e2.getX(), (int) e2.getY()), distX, distY);
                    return true;
                }
            });
        }
        boolean handled = mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScrollType != 0) {
            mScrollType = 0;
            mListener.onScrollEnd();
        }
        return handled;
    }
}
