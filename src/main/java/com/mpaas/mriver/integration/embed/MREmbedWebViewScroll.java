/*
 * Provides the FrameLayout used in mini mode to wrap the inner web view and route touches by swipe
 * direction. Every event first goes to a gesture detector whose listener fixes the direction from
 * the first scroll step. When the detector reports handling an event, that event is also passed to
 * the child view. Horizontal moves are consumed by the layout; on the first non-horizontal move
 * the child gets a single synthetic cancel.
 */
package com.mpaas.mriver.integration.embed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MREmbedWebViewScroll {

    /**
     * 显示mini web-view 的时候引入
     */
    public static class EmbedLayout extends FrameLayout {

        private GestureDetector gestureDetector;
        private WebViewGuestureListener listener;
        /**
         * Ensures only one synthetic cancel is sent per gesture; reset on each down event.
         */
        boolean isDownCancelled = false;

        public EmbedLayout(Context context) {
            super(context);
            listener = new WebViewGuestureListener();
            gestureDetector = new GestureDetector(listener);
        }

        /**
         * 根据手势方向决定是否消费触摸事件
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // The listener returns true for down, for a tap's up and for horizontal scrolls, so
            // only those events reach the child view here.
            if (gestureDetector != null) {
                boolean b = gestureDetector.onTouchEvent(event);
                if (b) {
                    //手势检测器处理了该事件时,继续分发给子view
                    super.dispatchTouchEvent(event);
                }
            }
            // The return values below tell the parent whether this layout consumed the event,
            // separately from what the child received above.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    isDownCancelled = false;
                    // down的时候不消费他 我们不需要对点击事件作出处理
                    return false;
                case MotionEvent.ACTION_UP:
                    // up事件直接消费
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (listener != null && listener.isHorizontal()) {
                        // 横向滑动时消费事件
                        return true;
                    } else if (!isDownCancelled) {
                        // A copy is changed to a cancel so the original event stays unaltered.
                        MotionEvent motionEvent = MotionEvent.obtain(event);
                        // 非横向滑动时,向子view发送一次cancel事件
                        motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(motionEvent);
                        isDownCancelled = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            return false;
        }

    }

    /**
     * 判断滑动方向是否为横向
     */
    private static class WebViewGuestureListener implements GestureDetector.OnGestureListener {

        /**
         * Direction is fixed once per gesture: onDown clears it and the first onScroll sets it.
         */
        private boolean isHorizontal = false;
        private boolean isDirectionSet = false;

        public boolean isHorizontal() {
            return isDirectionSet && isHorizontal;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            isDirectionSet = false;
            isHorizontal = false;
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!isDirectionSet) {
                // For example, distanceX -12 and distanceY 4 marks the gesture horizontal; equal
                // magnitudes count as not horizontal.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    isHorizontal = true;
                }
                isDirectionSet = true;
            }
            return isDirectionSet && isHorizontal;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
