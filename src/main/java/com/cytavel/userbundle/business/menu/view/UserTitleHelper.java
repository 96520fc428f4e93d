/*
 * Fades a title TextView in once a RecyclerView or NestedScrollView has scrolled past the height
 * of a reference view, and fades it out when scrolling back. init waits for the reference view's
 * first layout to measure that height, then attaches the matching scroll listener. Every scroll
 * event compares the current offset with the height and calls show or hide. The state field makes
 * each of these act only on a change, and the optional divider and listener follow the same
 * changes. Title text and listener can be set fluently at any time and take effect on the next
 * change.
 */
package com.cytavel.userbundle.business.menu.view;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.publicbundle.util.CollectionUtils2;

/**
 * 个人中心聚合标题滚动助手
 */
public class UserTitleHelper {
    
    /**
     * Copied into the TextView on each show, and only when CollectionUtils2.isEmpty reports it
     * non-empty, so a null or empty title leaves the current text.
     */
    private String mTitleText;
    private OnTitleScrollListener mListener;
    private TextView mTitleTv;
    private View bottomSplitView;
    private View mReferView;
    private View mScrollView;
    /**
     * Stays 0 until the first layout pass, and any offset above it shows the title.
     */
    private int mReferHeight;
    /**
     * Running sum of RecyclerView dy values, used because that callback only reports deltas. The
     * NestedScrollView path passes its absolute scrollY and does not touch this.
     */
    private int overallYScroll;
    //默认
    private final int TITLE_DEFAULT_STATE = -1;
    //显示
    private final int TITLE_SHOW_STATE = 1;
    //隐藏
    private final int TITLE_HIDE_STATE = 2;
    /**
     * Guards against repeated work. Once shown or hidden, further events on the same side of the
     * threshold return early, so each animation and callback fires once per crossing.
     */
    private int state = TITLE_DEFAULT_STATE;
    /**
     * Each animator is built lazily on first use and reused, so every show or hide restarts the
     * same instance.
     */
    private ObjectAnimator showTitleAnimator;
    private ObjectAnimator hideTitleAnimator;
    
    public UserTitleHelper(TextView titleTv, View referView, View targetView, View bottomSplitView) {
        mReferView = referView;
        mTitleTv = titleTv;
        mScrollView = targetView;
        this.bottomSplitView = bottomSplitView;
    }
    
    /**
     * If any of the three required views is null, this returns without attaching anything and the
     * title never changes. bottomSplitView is optional.
     */
    public void init() {
        if (mReferView == null) {
            return;
        }
        
        if (mTitleTv == null) {
            return;
        }
        
        if (mScrollView == null) {
            return;
        }
        // Resetting to the default state lets the first scroll event after init trigger either
        // show or hide.
        state = TITLE_DEFAULT_STATE;
        mReferView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The height is read inside a layout callback because getHeight returns 0
                        // before the view has been laid out.
                        mReferHeight = mReferView.getHeight();
                        addListenerToScrollView();
                        // Unregisters itself so that later layout passes do not re-measure or
                        // attach more scroll listeners.
                        mReferView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }
    
    public UserTitleHelper setTitleText(String title) {
        mTitleText = title;
        return this;
    }
    
    public UserTitleHelper setTitleScrollListener(OnTitleScrollListener listener) {
        mListener = listener;
        return this;
    }
    
    /**
     * 检查scrollview类型并监听
     */
    private void addListenerToScrollView() {
        // Views of any other type get no listener, so the title stays as it is.
        if (mScrollView instanceof RecyclerView) {
            ((RecyclerView) mScrollView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Example: with mReferHeight 180, scrolls of dy 120 and then 80 give 200, so
                    // the title shows. A later dy of -30 gives 170, so it hides.
                    overallYScroll = overallYScroll + dy;
                    handleTitleAnim(overallYScroll);
                }
            });
            
        } else if (mScrollView instanceof NestedScrollView) {
            ((NestedScrollView) mScrollView).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    handleTitleAnim(scrollY);
                }
            });
        }
    }
    
    private void handleTitleAnim(int scrollY) {
        // An offset exactly equal to the reference height counts as hidden.
        if (scrollY <= mReferHeight) {
            //隐藏后面的标题
            hideTitleAnima();
        } else {
            //显示后面的标题
            showTitleAnima();
        }
    }
    
    //显示后面的标题
    private void showTitleAnima() {
        // The default state falls through to the show path, and only a repeated show returns
        // early.
        if (state == TITLE_DEFAULT_STATE) {
        
        } else if (state == TITLE_SHOW_STATE) {
            return;
        }
        if (!CollectionUtils2.isEmpty(mTitleText)) {
            mTitleTv.setText(mTitleText);
        }
        state = TITLE_SHOW_STATE;
        mTitleTv.clearAnimation();
        if (showTitleAnimator == null) {
            // Animates alpha from 0 to 1 over 300 ms. Because the start value is explicit, the
            // fade begins at full transparency whatever the current alpha is.
            showTitleAnimator = ObjectAnimator.ofFloat(mTitleTv, "alpha", 0f, 1f);
            showTitleAnimator.setDuration(300);
        }
        showTitleAnimator.start();
        
        if (bottomSplitView != null) {
            // The divider is visible only while the title is shown and is GONE otherwise.
            bottomSplitView.setVisibility(View.VISIBLE);
        }
        if (mListener != null) {
            mListener.onTitleShow();
        }
    }
    
    
    //隐藏后面的标题
    private void hideTitleAnima() {
        // The default state also falls through here, so the first event below the threshold still
        // runs the 1-to-0 fade and hides the divider.
        if (state == TITLE_DEFAULT_STATE) {
        
        } else if (state == TITLE_HIDE_STATE) {
            return;
        }
        state = TITLE_HIDE_STATE;
        mTitleTv.clearAnimation();
        if (hideTitleAnimator == null) {
            hideTitleAnimator = ObjectAnimator.ofFloat(mTitleTv, "alpha", 1f, 0f);
            hideTitleAnimator.setDuration(300);
        }
        hideTitleAnimator.start();
        
        if (bottomSplitView != null) {
            bottomSplitView.setVisibility(View.GONE);
        }
        if (mListener != null) {
            mListener.onTitleHide();
        }
    }
    
    /**
     * Called once per transition, after the animation starts and the divider visibility changes.
     */
    public interface OnTitleScrollListener {
        //显示标题
        void onTitleShow();
        
        //隐藏标题
        void onTitleHide();
    }
}
