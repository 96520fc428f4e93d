/*
 * Measures how far a scrollable view is from its start or its end, in pixels. The single method
 * tests the view against ScrollView, ListView, RecyclerView and WebView in turn. For a
 * RelativeLayout, when the app is in half-screen mode 2 and not in full mode, it reads the top
 * page's render scroll and the over-scroll state of a pull container. Any case it cannot measure
 * ends at the final return 0.
 */
package com.mpaas.mriver.integration.halfscreen.slideuppanel;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.halfscreen.HalfscreenUIUtils;
import com.mpaas.mriver.integration.halfscreen.HalfscreenUtils;
import com.mpaas.mriver.integration.view.content.PullContainer;

public class ScrollableViewHelper {

    /**
     * 获取可滚动视图的当前滚动位置，如果无法获得到当前滚动位置，返回0
     *
     * @param fromStart true:从开头算起；false:从结尾算起
     */
    public int getScrollableViewScrollPosition(
            View scrollableView,
            boolean fromStart,
            App app) {
        // A null view counts as position 0, the same value returned when nothing else matches.
        if (scrollableView == null) {
            return 0;
        }

        // 1.处理ScrollView
        if (scrollableView instanceof ScrollView) {
            if (fromStart) {
                return scrollableView.getScrollY();
            } else {
                View childAt = ((ScrollView) scrollableView).getChildAt(0);
                // The distance left to the end is the child's bottom minus the visible bottom
                // edge; a child bottom of 2000, height 800 and scrollY 500 gives 2000 - 1300 =
                // 700.
                return childAt.getBottom() - (scrollableView.getHeight() + scrollableView.getScrollY());
            }
        }
        // 2.处理ListView
        if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;
            // With no laid-out children, a ListView falls through the remaining checks and ends at
            // return 0.
            if (listView.getChildCount() > 0) {
                if (listView.getAdapter() == null) {
                    return 0;
                }
                if (fromStart) {
                    View firstChild = listView.getChildAt(0);
                    // Assumes every row is as tall as the first visible one: first position 3, row
                    // height 100 and top -40 give 300 + 40 = 340.
                    return listView.getFirstVisiblePosition() * firstChild.getHeight() - firstChild.getTop();
                } else {
                    View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                    // Rows after the last visible one are counted at the last child's height, plus
                    // the part of the last child that extends past the list's bottom.
                    return (listView.getAdapter().getCount() - listView.getLastVisiblePosition() - 1) * lastChild.getHeight() + lastChild.getBottom() - listView.getBottom();
                }
            }
        }
        // 3.处理RecyclerView
        if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            if (recyclerView.getChildCount() > 0) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (recyclerView.getAdapter() == null) {
                    return 0;
                }
                if (fromStart) {
                    View firstChild = recyclerView.getChildAt(0);
                    // Same estimate as the ListView branch, but it takes decorated heights and
                    // tops from the layout manager, so item decorations are included.
                    return recyclerView.getChildLayoutPosition(firstChild) * lm.getDecoratedMeasuredHeight(firstChild) - lm.getDecoratedTop(firstChild);
                } else {
                    View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                    // Like the ListView branch this counts only the items after the last visible one.
                    return (recyclerView.getAdapter().getItemCount() - recyclerView.getChildLayoutPosition(lastChild) - 1) * lm.getDecoratedMeasuredHeight(lastChild) + lm.getDecoratedBottom(lastChild) - recyclerView.getBottom();
                }
            }
        }
        // 4.处理WebView
        if (scrollableView instanceof WebView) {
            if (fromStart) {
                return scrollableView.getScrollY();
            } else {
                WebView webView = (WebView) scrollableView;
                View childAt = webView.getChildAt(0);
                // Without a child view, the content bottom is getContentHeight() multiplied by
                // getScale().
                int contentBottom = childAt != null ? childAt.getBottom() : (int) (webView.getContentHeight() * webView.getScale());
                return contentBottom - (scrollableView.getHeight() + scrollableView.getScrollY());
            }
        }
        // 5.半屏模式下处理下拉容器
        if (scrollableView instanceof RelativeLayout && HalfscreenUtils.getHalfScreenMode(app) == 2
                && !HalfscreenUtils.isHalfScreenInFullMode(app)) {
            RVFragment topFragment = HalfscreenUIUtils.getTopFragment(app);
            if (topFragment != null) {
                Page currentPage = topFragment.getPage();
                if (currentPage != null && currentPage.getRender() != null) {
                    int scrollY = currentPage.getRender().getScrollY();
                    // At render scroll 0 the pull container decides the result: 0 when its WebView
                    // is over-scrolled, otherwise 1.
                    if (scrollY == 0) {
                        View pullContainer = scrollableView.findViewById(MriverResourceIds.id.mr_pc_container);
                        if (pullContainer != null && pullContainer instanceof PullContainer) {
                            return ((PullContainer) pullContainer).isWebViewOverScrolled() ? 0 : 1;
                        }
                    }
                    // A nonzero render scroll, or a missing pull container, returns the render's
                    // scrollY unchanged.
                    return scrollY;
                }
            }

        }
        return 0;
    }
}
