package com.cytavel.atlas.business.portal.interceptor;

import android.content.Intent;

import com.sankuai.waimai.router.common.b;
import com.sankuai.waimai.router.core.e;
import com.sankuai.waimai.router.core.g;
import com.sankuai.waimai.router.core.h;

/**
 * Adds SINGLE_TOP and CLEAR_TOP to every routed request that carries Intent flags, so the target
 * activity is reused instead of stacked again.
 */
public class ActivityFlagsInterceptor implements g {
    /**
     * 为页面跳转请求加上 SINGLE_TOP 和 CLEAR_TOP 标记
     */
    @Override
    public void a(h request, e chain) {
        if (request instanceof b) {
            b commonRequest = (b) request;
            int intentFlag = commonRequest.b("com.sankuai.waimai.router.activity.flags", 0);
            if (intentFlag != 0) {
                // Flags already set on the request are kept and the two are OR-ed on top, e.g.
                // NEW_TASK stays set next to them.
                intentFlag = intentFlag | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            } else {
                intentFlag = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            }
            commonRequest.d(intentFlag);
        }
        // The chain always continues, including for requests that are not of this type and stay
        // untouched.
        chain.a();
    }
}
