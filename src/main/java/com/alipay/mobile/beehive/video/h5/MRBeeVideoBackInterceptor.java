/*
 * Sends back-key and back-press events to the player factory first. Both intercept and
 * handleBackPressed go through checkInterceptBack, which asks the H5BeePlayerFactory singleton
 * whether a player consumed the back action. intercept passes that answer straight on.
 * handleBackPressed calls the page's own backPressed when no player consumed it, and it reports
 * the event as handled either way.
 */
package com.alipay.mobile.beehive.video.h5;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 拦截返回键和返回事件，先交给BEE视频播放器处理；<br>
 * 播放器未处理时，才执行页面的backPressed()。
 */
public class MRBeeVideoBackInterceptor implements BackKeyDownPoint, BackPressedPoint {

    private static final String TAG = "MRBeeVideoBackInterceptor";

    public interface Interceptor {
        /**
         * 是否拦截返回事件
         *
         * @return true表示拦截该事件
         */
        boolean intercept();
    }

    @Override
    public Boolean intercept(App app) {
        final Page topPage = app.getActivePage();
        return checkInterceptBack(topPage);
    }

    private boolean checkInterceptBack(Page topPage) {
        // topPage is not read here; the decision rests only on the result of the factory
        // singleton's handleBackPressed.
        boolean ret = H5BeePlayerFactory.getInstance().handleBackPressed();
        RVLogger.d(TAG, "interceptEvent, CommonEvents.H5_PAGE_PHYSICAL_BACK, result=" + ret);
        return ret;
    }

    @Override
    public Boolean handleBackPressed(Page topPage) {
        if (!checkInterceptBack(topPage)) {
            topPage.backPressed();
        }
        // Returning true even after calling backPressed means the caller treats every back press
        // as handled here.
        return true;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
