// Stand-in for the SmartRefreshLayout 1.1 API (com.scwang.smartrefresh.layout), which Maven Central does not
// serve; it maps onto the served 2.0.5 kernel (io.github.scwang90:refresh-layout-kernel, com.scwang.smart.refresh).
// The classic header (arrow, text, last update time): the 2.x one, with the 1.1 static texts applied when set.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends com.scwang.smart.refresh.header.ClassicsHeader implements RefreshHeader {

    public static String REFRESH_HEADER_PULLING = null;
    public static String REFRESH_HEADER_REFRESHING = null;
    public static String REFRESH_HEADER_LOADING = null;
    public static String REFRESH_HEADER_RELEASE = null;
    public static String REFRESH_HEADER_FINISH = null;
    public static String REFRESH_HEADER_FAILED = null;
    public static String REFRESH_HEADER_SECONDARY = null;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (REFRESH_HEADER_PULLING != null) mTextPulling = REFRESH_HEADER_PULLING;
        if (REFRESH_HEADER_REFRESHING != null) mTextRefreshing = REFRESH_HEADER_REFRESHING;
        if (REFRESH_HEADER_LOADING != null) mTextLoading = REFRESH_HEADER_LOADING;
        if (REFRESH_HEADER_RELEASE != null) mTextRelease = REFRESH_HEADER_RELEASE;
        if (REFRESH_HEADER_FINISH != null) mTextFinish = REFRESH_HEADER_FINISH;
        if (REFRESH_HEADER_FAILED != null) mTextFailed = REFRESH_HEADER_FAILED;
        if (REFRESH_HEADER_SECONDARY != null) mTextSecondary = REFRESH_HEADER_SECONDARY;
        mTitleText.setText(isInEditMode() ? mTextRefreshing : mTextPulling);
    }
}
