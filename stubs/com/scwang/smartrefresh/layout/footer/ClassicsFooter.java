// Stand-in for the SmartRefreshLayout 1.1 API (com.scwang.smartrefresh.layout), which Maven Central does not
// serve; it maps onto the served 2.0.5 kernel (io.github.scwang90:refresh-layout-kernel, com.scwang.smart.refresh).
// The classic footer (arrow and text): the 2.x one, with the 1.1 static texts applied when set.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends com.scwang.smart.refresh.footer.ClassicsFooter implements RefreshFooter {

    public static String REFRESH_FOOTER_PULLING = null;
    public static String REFRESH_FOOTER_RELEASE = null;
    public static String REFRESH_FOOTER_LOADING = null;
    public static String REFRESH_FOOTER_REFRESHING = null;
    public static String REFRESH_FOOTER_FINISH = null;
    public static String REFRESH_FOOTER_FAILED = null;
    public static String REFRESH_FOOTER_NOTHING = null;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (REFRESH_FOOTER_PULLING != null) mTextPulling = REFRESH_FOOTER_PULLING;
        if (REFRESH_FOOTER_RELEASE != null) mTextRelease = REFRESH_FOOTER_RELEASE;
        if (REFRESH_FOOTER_LOADING != null) mTextLoading = REFRESH_FOOTER_LOADING;
        if (REFRESH_FOOTER_REFRESHING != null) mTextRefreshing = REFRESH_FOOTER_REFRESHING;
        if (REFRESH_FOOTER_FINISH != null) mTextFinish = REFRESH_FOOTER_FINISH;
        if (REFRESH_FOOTER_FAILED != null) mTextFailed = REFRESH_FOOTER_FAILED;
        if (REFRESH_FOOTER_NOTHING != null) mTextNothing = REFRESH_FOOTER_NOTHING;
    }
}
