// Stand-in for com.mpaas.mriver.integration.halfscreen.slideuppanel.SlidingUpPanelLayout of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.halfscreen.slideuppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The half-screen container's sliding panel: it holds the app's page and is collapsed (hidden
 * below), anchored (half screen, at the anchor point) or expanded (full screen). Setting a state
 * moves it there at once and tells the listeners (slide offset, then state change); touches on
 * the drag views are handed to the special touch callback while touch is enabled.
 */
public class SlidingUpPanelLayout extends FrameLayout {
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState, PanelState targetState);
    }

    private final List<PanelSlideListener> mListeners = new ArrayList<>();
    private final List<View> mDragViews = new ArrayList<>();
    private PanelState mState = PanelState.COLLAPSED;
    private float mAnchorPoint = 1.0f;
    private boolean mTouchEnabled = true;
    private int mDragViewOffsetY;
    private SpecialTouchCallback mSpecialTouchCallback;
    private App mApp;
    private View mScrollableView;
    private float mDownX;
    private float mDownY;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        mListeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        mListeners.remove(listener);
    }

    public void addDragView(View view) {
        if (view != null && !mDragViews.contains(view)) {
            mDragViews.add(view);
        }
    }

    public void addDragViewOffsetY(int offsetY) {
        mDragViewOffsetY += offsetY;
    }

    public int getDragViewOffsetY() {
        return mDragViewOffsetY;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setSpecialTouchCallback(SpecialTouchCallback callback) {
        mSpecialTouchCallback = callback;
    }

    public void attachApp(App app) {
        mApp = app;
    }

    public void setScrollableView(View view) {
        mScrollableView = view;
    }

    public View getScrollableView() {
        return mScrollableView;
    }

    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0 && anchorPoint <= 1) {
            mAnchorPoint = anchorPoint;
        }
    }

    public float getAnchorPoint() {
        return mAnchorPoint;
    }

    public PanelState getPanelState() {
        return mState;
    }

    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING || state == mState) {
            return;
        }
        PanelState previous = mState;
        mState = state;
        float offset = state == PanelState.EXPANDED ? 1f : state == PanelState.ANCHORED ? mAnchorPoint : 0f;
        for (PanelSlideListener listener : new ArrayList<>(mListeners)) {
            listener.onPanelSlide(this, offset);
        }
        for (PanelSlideListener listener : new ArrayList<>(mListeners)) {
            listener.onPanelStateChanged(this, previous, state, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        }
        if (mTouchEnabled && mSpecialTouchCallback != null
                && mSpecialTouchCallback.interceptTouchEvent(ev.getX(), ev.getY(), mDownX, mDownY, mApp)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
