/*
 * A ListView that shows a footer for loading more items when the list is scrolled to its end, and
 * tells a listener whether the first item sits at its top position. Each scroll callback does two
 * things. It works out whether the first item is at topHeight and reports any change through
 * onRefreshEnabled. It then checks whether the last row is fully on screen and, if so, calls
 * onPull. The isPullFinish flag blocks a second onPull until the caller reports the end of the
 * load through onPullFinish or onPullNoMoreData. Those two methods also set the footer's spinner,
 * text and click handler.
 */
package com.cytavel.bundlelibrary.business.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.rover.R;

/**
 * 支持非单屏条目的Listview加载
 */

public class PullListView extends ListView {

    /**
     * Callbacks for the host: onPull asks it to load the next batch, and onRefreshEnabled reports
     * true while the first item rests at topHeight and false once it has scrolled away.
     */
    public interface OnPullToRefreshListener {
        void onPull();

        void onRefreshEnabled(boolean isEnable);
    }

    private OnPullToRefreshListener onPullToRefreshListener;

    private View footerView;
    private boolean isSingleScreen;
    /**
     * True while no load is running; onPullLoading clears it and onPullFinish or onPullNoMoreData
     * sets it again, so onPull fires at most once per load.
     */
    private boolean isPullFinish = true;
    /**
     * Once set by onPullNoMoreData it stays true, since no method here sets it back to false.
     */
    private boolean isNoMoreData;
    private String noMoreDataDetail = getResources().getString(R.string.no_more_data);

    private Handler mHandler;

    /**
     * 第一个条目位于列表顶部时的top值，用于计算refreshEnable
     */
    private int topHeight;

    /**
     * 0 means no scroll callback has run yet, 1 means scrolled away from the top, and 2 means the
     * first item is at topHeight.
     */
    private int refreshEnable;

    private boolean isOpenPull = true;
    /**
     * When false, a list shorter than the screen is not marked single-screen, so the no-more-data
     * path neither removes the footer nor re-renders it.
     */
    private boolean isOpenSingle = true;

    @SuppressWarnings("unused")
    public PullListView(Context context) {
        super(context);
        initContext(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    public void setOpenPull(boolean openPull) {
        isOpenPull = openPull;
        // footerView is inflated in every constructor, so this can be called any time after
        // construction.
        footerView.setVisibility(openPull ? VISIBLE : GONE);
    }

    public void setIsOpenSingle(boolean isOpenSingle) {
        this.isOpenSingle = isOpenSingle;
    }

    public void setNoMoreDataDetail(String noMoreDataDetail) {
        this.noMoreDataDetail = noMoreDataDetail;
    }

    @SuppressLint("InflateParams")
    private void initContext(Context context) {
        setOnScrollListener(listener);
        // Used to run the footer removal after the current scroll callback returns instead of
        // changing the footers inside it.
        mHandler = new Handler(Looper.getMainLooper());
        footerView = LayoutInflater.from(context).inflate(R.layout.view_lv_footview, null);
        addFooterView(footerView);
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener onPullToRefreshListener) {
        this.onPullToRefreshListener = onPullToRefreshListener;
    }

    private AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Without a listener the scroll is ignored entirely, so no loading and no footer
            // changes happen either.
            if (onPullToRefreshListener != null) {
                boolean isRefreshEnableChange = false;
                int enable = 1;        //all pull disable when scroll ListView
                if (firstVisibleItem == 0) {
                    View firstView = getChildAt(0);        //check whether is the top of ListView
                    // For example, with topHeight 0 and the first row's top at -12 after a small
                    // scroll, enable stays 1 even though firstVisibleItem is still 0.
                    if (firstView != null && firstView.getTop() == topHeight) {
                        enable = 2;     //header pull enable
                    }
                }

                // The first callback always counts as a change because refreshEnable starts at 0,
                // so the host learns the initial state at once.
                if (refreshEnable == 0 || refreshEnable != enable) {
                    isRefreshEnableChange = true;
                    refreshEnable = enable;
                }

                if (isRefreshEnableChange) {
                    onPullToRefreshListener.onRefreshEnabled(refreshEnable != 1);
                }

                /*
                    是否已滑动到底部
                 */
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (isOpenPull) {
                        boolean isBottom = false;
                        // The footer is included in totalItemCount, so the last child here is
                        // normally the footer row.
                        View lastChildView = getChildAt(getChildCount() - 1);
                        if (lastChildView != null) {
                            // With a list height of 1000, a last-child bottom of 600 means
                            // everything fits on one screen, 1000 means the list is scrolled
                            // exactly to the end, and 1040 means the last row is still partly
                            // hidden, so nothing happens.
                            if (lastChildView.getBottom() < getHeight()) {
                                if (isOpenSingle) {
                                    isSingleScreen = true;              //单屏
                                }
                                isBottom = true;
                            } else if (lastChildView.getBottom() == getHeight()) {
                                isSingleScreen = false;             //非单屏，滑动到最后一条记录，加载更多
                                isBottom = true;
                            }

                            // Loading starts only at the bottom, with no load pending and more
                            // data expected; otherwise, with no more data and single-screen
                            // handling on, the footer is handled on the main looper.
                            if (isBottom && isPullFinish && !isNoMoreData) {
                                onPullLoading();
                                onPullToRefreshListener.onPull();
                            } else if (isNoMoreData && isOpenSingle) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeFooterView();
                                        onPullNoMoreData();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Marks the end of the data: it hides the spinner, shows noMoreDataDetail and removes any
     * tap-to-load handler, and it also ends any pending load.
     */
    public void onPullNoMoreData() {
        isPullFinish = true;
        isNoMoreData = true;
        footerView.findViewById(R.id.footview_pb).setVisibility(GONE);
        ((TextView) footerView.findViewById(R.id.footview_tv)).setText(noMoreDataDetail);
        footerView.findViewById(R.id.footview_tv).setOnClickListener(null);
    }

    /**
     * 是否没有更多数据了
     * @return 如果没有更多数据，则返回true
     */
    public boolean isNoMoreData() {
        return isNoMoreData;
    }

    /**
     * 单屏下隐藏页脚
     */
    private void removeFooterView() {
        // Only a single-screen list loses its footer, so a short list with no more data shows no
        // footer, while a longer list keeps the no-more-data text.
        if (isSingleScreen && getFooterViewsCount() > 0) {
            if (removeFooterView(footerView)) {
                refreshDrawableState();
            }
        }
    }

    /**
     * 上拉加载数据完毕
     */
    public void onPullFinish() {
        isPullFinish = true;
        // If the data has already been marked as ended, the footer shows the no-more-data text
        // instead of the load-more prompt.
        if (isNoMoreData) {
            onPullNoMoreData();
        } else {
            footerView.findViewById(R.id.footview_pb).setVisibility(GONE);
            ((TextView) footerView.findViewById(R.id.footview_tv))
                    .setText(getResources().getString(R.string.click_load_more_data));
            // Tapping the footer text starts the next load by hand, which helps when the bottom is
            // not reached by scrolling.
            footerView.findViewById(R.id.footview_tv).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPullLoading();
                    if (onPullToRefreshListener != null) {
                        onPullToRefreshListener.onPull();
                    }
                }
            });
        }
    }

    /**
     * 上拉加载数据
     */
    private void onPullLoading() {
        // The footer may have been removed in single-screen mode, so it is added back before the
        // loading state is shown.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView);
        }
        // Blocks further onPull calls from scrolling until onPullFinish or onPullNoMoreData runs.
        isPullFinish = false;
        footerView.findViewById(R.id.footview_pb).setVisibility(VISIBLE);
        ((TextView) footerView.findViewById(R.id.footview_tv))
                .setText(getResources().getString(R.string.load_more_data));
        footerView.findViewById(R.id.footview_tv).setOnClickListener(null);
    }
}
