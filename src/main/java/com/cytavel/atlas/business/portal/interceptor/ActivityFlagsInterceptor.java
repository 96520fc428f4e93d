/*
 * Gives each routed DefaultUriRequest activity flags that include single-top and clear-top,
 * keeping any flags the request already carries, then passes the request on down the chain.
 */
package com.cytavel.atlas.business.portal.interceptor;

import android.content.Intent;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

public class ActivityFlagsInterceptor implements UriInterceptor {
    /**
     * 为页面跳转请求加上 SINGLE_TOP 和 CLEAR_TOP 标记
     */
    @Override
    public void intercept(UriRequest request, UriCallback chain) {
        if (request instanceof DefaultUriRequest) {
            DefaultUriRequest commonRequest = (DefaultUriRequest) request;
            // Reads flags set earlier on the request under the router's flag key, or 0 when none
            // were set. For example, stored NEW_TASK becomes NEW_TASK plus the two added flags.
            int intentFlag = commonRequest.getIntField("com.sankuai.waimai.router.activity.flags", 0);
            if (intentFlag != 0) {
                intentFlag = intentFlag | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            } else {
                intentFlag = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            }
            commonRequest.setIntentFlags(intentFlag);
        }
        // Runs for every request, so requests that are not DefaultUriRequest pass through
        // unchanged.
        chain.onNext();
    }
}
