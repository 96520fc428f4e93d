/*
 * Wraps one content view in a frame that can be dragged downward past its top to reveal a header,
 * driving a pull-to-refresh cycle. Touches go from dispatchTouchEvent into handleTouch, which
 * moves the content only after onOverScrolled has flagged an overscroll at the top during the
 * current gesture. moveOffset shifts content and header together and moves the state from
 * FIT_CONTENT to OPEN to OVER. Releasing in OVER calls fitExtras, which parks the content at the
 * header height and reports loading until fitContent or restorePullToRefresh animates it back to
 * 0. Every animated move runs through the single Flinger, which feeds Scroller deltas back into
 * moveOffset.
 */
package com.mpaas.mriver.integration.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class PullContainer extends FrameLayout implements IPullableContainer {

    private static final int MIN_REFRESH_TIME = 2000; //最小刷新时间 2s

    public static final String TAG = "PullContainer";
    public static final int DEFALUT_DURATION = 600; //默认滚动时长 600ms

    private View contentView;
    private View headerView;

    /**
     * Natural height of the header, measured once when it is created; it is both the resting
     * offset while loading and the boundary between OPEN and OVER, and stays 0 until a header
     * exists.
     */
    protected int headerHeight;

    private boolean isIntercept;
    /**
     * Finger Y of the previous ACTION_MOVE; each move is measured against it.
     */
    private int lastY;
    protected int state = H5PullState.STATE_FIT_CONTENT;

    private Flinger flinger = new Flinger();

    private IPullableStateObserver mPullStateObserver;

    private IPullHeaderCreator mPullHeaderCreator;

    private IPullHeaderView mPullHeader;

    /**
     * Set by onOverScrolled and cleared on DOWN, UP and CANCEL, so a drag moves the content only
     * after the content has reported an overscroll at its top within the same gesture.
     */
    private boolean overScrolled;

    private int offsets = 0; // 下拉累计偏移，offsets > 300 时位移减半

    private boolean handleM57OverScroll = false; // 开启后，累计偏移为 0 时只响应向下拉动

    /**
     * Set in fitExtras only when an observer is present; fitContent measures the minimum loading
     * time from it.
     */
    private long startLoadingTime = 0;

    private boolean mCanPull = true;
    private boolean mCanRefresh = true;

    public PullContainer(Context context) {
        super(context);
        init();
    }

    public PullContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        isIntercept = false;
    }

    @Override
    public void setPullStateObserver(IPullableStateObserver observer) {
        this.mPullStateObserver = observer;
    }

    @Override
    public void setHeaderCreator(IPullHeaderCreator iPullHeaderCreator) {
        this.mPullHeaderCreator = iPullHeaderCreator;
    }

    private static int getScrollY(View view) {
        return view != null ? view.getScrollY() : 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // When handleTouch consumes the event it is not passed on, so children do not see the drag
        // that moves the content; otherwise normal dispatch runs.
        boolean result = handleTouch(event);
        if (result) {
            return result;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canPull() {
        if (!mCanPull) {
            return false;
        }
        return contentView != null;
    }

    private boolean handleTouch(MotionEvent event) {
        boolean canPull = canPull();

        // 容器无法拖动
        if (!canPull) return false;

        // 没有子项首先让子项处理，子项没有处理则交给自己处理
        if (isIntercept) return false;
        //创建头部View
        if (mCanRefresh) {
            // The header is created lazily on the first touch that gets this far, once a creator
            // has been set; see addHeaderView.
            addHeaderView();
        }

        int action = event.getAction();
        int top = contentView.getTop();
        boolean end = (action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL);
        boolean handled = false;
        // A new gesture or its end clears the overscroll flag, so each pull needs a fresh report
        // from onOverScrolled.
        if (end || action == MotionEvent.ACTION_DOWN) {
            overScrolled = false;
        }
        // Release while the content is pulled down: these branches decide where it settles, and
        // all return false so the UP or CANCEL still reaches the children.
        if (top > 0 && end) {
            if (hasHeader()) {
                // Released past the header height: settle at the header and start loading.
                if (state == H5PullState.STATE_OVER) {
                    fitExtras();
                    return false;
                } else if (state == H5PullState.STATE_FIT_EXTRAS) {
                    // Already loading: if dragged further than the header, e.g. top 200 with
                    // header 120, animate up by 80 back to the header; otherwise the content stays
                    // where it is.
                    int y = headerHeight;
                    if (top > y) {
                        flinger.recover(top - y);
                    }
                    return false;
                } else if (state == H5PullState.STATE_OPEN) {

                }
            }
            // Released in OPEN, or with no visible header: animate the whole offset away so the
            // top returns to 0.
            flinger.recover(top);
            return false;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            // Delta since the last move; positive means the finger moved down.
            int offsetY = (int) (event.getY() - lastY);
            int scrollY = getScrollY(contentView);
            // 小于0，则是page已经不能再往下拉了,需要交给子节点处理
            if ((overScrolled && scrollY <= 0) &
                    (!handleM57OverScroll || offsets != 0 || offsetY / 2 > 0)) {
                // Damping: the content moves by half the finger delta, and by a quarter once the
                // accumulated offsets exceed 300, so a 40 px move becomes 20, then 10. With
                // handleM57OverScroll on, a zero accumulation starts only on a downward move.
                offsetY = offsetY / 2;
                offsets += offsetY;
                if (offsets > 300) {
                    offsetY = offsetY / 2;
                }

                moveOffset(offsetY);
                handled = true;
            }
            // lastY is updated on every move, handled or not, so the next delta starts from here.
            lastY = (int) event.getY();
        }

        // true means the move was consumed and is withheld from the children.
        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            int top = 0;

            if (contentView != null) {
                top = contentView.getTop();
                contentView.layout(0, top, r, top + contentView.getMeasuredHeight());
            }

            int y = top - headerHeight;
            if (hasHeader()) {
                headerView.layout(0, y, r, y + headerHeight);
            }
        } catch (Throwable e) {
            RVLogger.w(TAG, "", e);
        }
    }

    /**
     * Shows the header and tells header and observer that the pull has opened; moveOffset calls it
     * when the state enters OPEN.
     */
    private void onOpen() {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
        if (mPullHeader != null) {
            mPullHeader.showOpen(0);
        }
        if (mPullStateObserver != null) {
            mPullStateObserver.onOpen();
        }
    }

    // 滑动显示移动
    private boolean moveOffset(int offsetY) {
        // Shifts content and header by offsetY pixels, positive downward, updating the state on
        // the way; both finger drags and Flinger frames come through here.
        if (contentView == null) {
            return false;
        }

        // Outside loading, the content is kept at or below 0 and its position drives the state; in
        // FIT_EXTRAS it moves freely.
        if (state != H5PullState.STATE_FIT_EXTRAS) {
            // set offset
            int top = contentView.getTop() + offsetY;
            if (top <= 0) {
                // Clamp so the content lands exactly at 0: top 10 with offset -25 gives offset
                // -10.
                offsetY = -contentView.getTop();
            } else {
                if (top <= headerHeight) {
                    if (state == H5PullState.STATE_OVER || state == H5PullState.STATE_FIT_CONTENT) {
                        // Only a direct drag reopens: while the Flinger is still animating, e.g.
                        // recovering to 0, the state is left unchanged.
                        if (flinger.isFinished()) {
                            onOpen(); // auto open
                            state = H5PullState.STATE_OPEN;
                        }
                    }

                    // Progress is the pulled fraction of the header as a percentage: top 60 with
                    // header 120 gives 50.
                    float value = (float) top / headerHeight;
                    if (mPullHeader != null) {
                        mPullHeader.onProgressUpdate((int) (value * 100));
                    }
                    if (mPullStateObserver != null) {
                        mPullStateObserver.onProgressUpdate((int) (value * 100));
                    }
                } else if (top > headerHeight) {
                    // Crossing past the header height flips OPEN to OVER once and notifies header
                    // and observer; releasing now starts loading.
                    if (state == H5PullState.STATE_OPEN) {
                        if (mPullHeader != null) {
                            mPullHeader.showOver();
                        }
                        if (mPullStateObserver != null) {
                            mPullStateObserver.onOver();
                        }
                        state = H5PullState.STATE_OVER;
                    }
                }
            }
        }

        contentView.offsetTopAndBottom(offsetY);
        if (hasHeader()) {
            headerView.offsetTopAndBottom(offsetY);
        }

        invalidate();

        return true;
    }

    private boolean hasHeader() {
        // A header counts only while visible; performFitContent hides it with GONE after a
        // refresh.
        if (headerView == null) {
            return false;
        }
        return headerView.getVisibility() == VISIBLE;
    }

    // 拉动刷新
    @Override
    public void startPullToRefresh() {
        // Runs only when the content has no downward offset. With a visible header, fitExtras
        // restarts the shared scroller with a recover toward the header height, replacing the
        // scroll started just before.
        if (isBackToTop()) {
            addHeaderView();
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }
            if (mPullHeader != null) {
                mPullHeader.showOpen(0);
            }
            if (mPullStateObserver != null) {
                mPullStateObserver.onOpen();
            }
            flinger.scroll(headerHeight, DEFALUT_DURATION);
            fitExtras();
        }
    }

    // 推动复位
    @Override
    public void restorePullToRefresh() {
        fitContent();
    }

    // 复位到加载
    private void fitExtras() {
        // A second call while loading does nothing, so the loading callbacks fire once per cycle.
        if (state == H5PullState.STATE_FIT_EXTRAS) {
            return;
        }
        state = H5PullState.STATE_FIT_EXTRAS;

        if (hasHeader()) {
            // Animates the content to rest at the header height: top 180 with header 120 gives
            // recover(60), moving it up 60; top 0 gives -120, moving it down 120.
            int offset = contentView.getTop() - headerHeight;
            flinger.recover(offset);
        }
        if (mPullHeader != null) {
            mPullHeader.showLoading();
        }

        if (mPullStateObserver != null) {
            mPullStateObserver.onLoading();
            startLoadingTime = System.currentTimeMillis();
        }
    }

    public void setContentView(View view) {
        contentView = view;
        // The view is detached from any former parent first, since a view can have only one
        // parent, then inserted at index 0.
        if (contentView != null) {
            try {
                if (contentView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) contentView.getParent();
                    parent.removeView(contentView);
                }
            } catch (Exception e) {
                RVLogger.w(TAG, "add content err", e);
            }
        }
        addView(contentView, 0);
    }

    public void fitContent() {
        // Only a loading container collapses; in any other state the call is ignored.
        if (state != H5PullState.STATE_FIT_EXTRAS) {
            return;
        } else if (contentView == null) {
            return;
        }

        // enableUsePullHeader returns false in this class, so the collapse runs at once; when it
        // returns true, loading is shown for at least MIN_REFRESH_TIME, e.g. 500 ms after loading
        // began the collapse is delayed by 1500 ms.
        if (enableUsePullHeader() && System.currentTimeMillis() - startLoadingTime < MIN_REFRESH_TIME) {
            int delayMillis = MIN_REFRESH_TIME - (int) (System.currentTimeMillis() - startLoadingTime);
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    performFitContent();
                }
            }, delayMillis);
        } else {
            performFitContent();
        }
    }

    private void performFitContent() {
        // With an observer, the observer decides when the collapse starts by calling onPullFinish;
        // only then is the content animated to 0, the header hidden and the state reset.
        if (mPullStateObserver != null) {
            mPullStateObserver.beforeCollapseAnimation(new H5PullFinishListener() {
                @Override
                public void onPullFinish() {
                    int top = contentView.getTop();
                    if (top > 0) {
                        flinger.recover(top);
                    }
                    if (headerView != null) {
                        headerView.setVisibility(View.GONE);
                    }

                    state = H5PullState.STATE_FIT_CONTENT;
                    mPullStateObserver.onRefreshFinish();
                }
            });
        } else {
            // Without an observer the header is left visible.
            int top = contentView.getTop();
            if (top > 0) {
                flinger.recover(top);
            }
            state = H5PullState.STATE_FIT_CONTENT;
        }
    }

    // 内容是否回到顶部
    public boolean isBackToTop() {
        return (contentView.getTop() <= 0);
    }

    // TODO 尝试使用 onNestedScroll系列
    @Override
    public void onOverScrolled(int scrollX, int scrollY, int clampedX, int clampedY) {
        // Receives the content's overscroll report; a negative scrollY while the content itself is
        // at scrollY <= 0 means it was pulled past its top, which arms dragging in handleTouch.
        if (contentView == null) {
            return;
        }
        int sy = getScrollY(contentView);
        if (sy <= 0 && scrollY < 0 && (clampedY <= 0)) {
            overScrolled = true;
        }
    }

    @Override
    public void setCanPull(boolean canPull) {
        mCanPull = canPull;
    }

    @Override
    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    private void addHeaderView() {
        // The header is created once; later calls return here.
        if (headerView != null) {
            return;
        }

        if (mPullHeaderCreator == null) {
            RVLogger.w(TAG, "no creator for header view");
            return;
        }
        IPullHeaderView pullHeaderView = mPullHeaderCreator.createHeader(getContext(), this);
        if (pullHeaderView == null) {
            RVLogger.w(TAG, "unable to create IPullHeaderView.");
            return;
        }
        mPullHeader = pullHeaderView;
        headerView = pullHeaderView.getContentView();
        if (headerView == null) {
            RVLogger.w(TAG, "internal view from IPullHeaderView is null.");
            return;
        }

        // Measured with UNSPECIFIED to get its natural height, which becomes headerHeight and the
        // height it is added with.
        headerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        headerHeight = headerView.getMeasuredHeight();
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                headerHeight
        );
        // Index 0 draws the header before the content, so the content paints over it.
        addView(headerView, 0, layoutParams);
    }

    public boolean isWebViewOverScrolled() {
        return overScrolled;
    }

    public void setWebViewTop(String position, boolean animated) {
        // "top" with a downward offset animates the content back to 0; "bottom" moves it down by
        // its height minus the current top, e.g. top 0 and height 800 move it down 800. Other
        // values do nothing, and duration is 0 when not animated.
        isIntercept = false;
        int top = contentView.getTop();
        int duration = animated ? DEFALUT_DURATION : 0;
        if (position.equalsIgnoreCase("top") && top > 0) {
            flinger.scroll(top, duration);
        } else if (position.equalsIgnoreCase("bottom")) {
            int scrollheight = contentView.getHeight();
            flinger.scroll(-(scrollheight - top), duration);
        }
    }

    // 滑动
    private class Flinger implements Runnable {

        /**
         * Shared by every animation in the container: starting a new one cancels the pending frame
         * and restarts this scroller.
         */
        private Scroller scroller;
        private int lastScrollY;
        /**
         * False from the start of an animation until run sees the scroller done; moveOffset checks
         * it to block auto-open.
         */
        private boolean finished = true;

        public Flinger() {
            scroller = new Scroller(getContext());
        }

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                // Scroller Y grows from 0 toward the requested offset and the negated per-frame
                // change is applied, so a positive offset moves the content up by that amount in
                // total.
                int offsetY = lastScrollY - scroller.getCurrY();
                moveOffset(offsetY);
                lastScrollY = scroller.getCurrY();
                // Reposting runs one step per message until computeScrollOffset reports the end.
                post(this);
            } else {
                // The end of any animation, whether settle, collapse or scroll, reports showFinish
                // and onFinish.
                finished = true;
                removeCallbacks(this);

                if (mPullHeader != null) {
                    mPullHeader.showFinish();
                }

                if (mPullStateObserver != null) {
                    mPullStateObserver.onFinish();
                }
            }
        }

        public void recover(int offset) {
            try {
                removeCallbacks(this);
                // Resetting to 0 matches the start of the new scroll; offsets is cleared so the
                // next drag's damping starts fresh.
                lastScrollY = 0;
                offsets = 0; // 重置累计偏移

                finished = false;
                scroller.startScroll(0, 0, 0, offset, DEFALUT_DURATION);
                post(this);
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }

        public void scroll(int offset, int duration) {
            try {
                removeCallbacks(this);
                lastScrollY = 0;
                offsets = 0; // 重置累计偏移

                finished = false;
                // Same as recover but with a duration chosen by the caller.
                scroller.startScroll(0, 0, 0, offset, duration);
                post(this);
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }

        public boolean isFinished() {
            return this.finished;
        }
    }

    public boolean enableUsePullHeader() {
        // Returning true turns on the minimum loading time in fitContent.
        return false;
    }
}
