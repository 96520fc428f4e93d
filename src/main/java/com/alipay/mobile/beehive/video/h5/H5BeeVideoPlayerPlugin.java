/*
 * Hooks the H5 container's physical back-key event. onPrepare subscribes to "h5PagePhysicalBack".
 * interceptEvent asks H5BeePlayerFactory whether a player consumed the back press, and its boolean
 * result decides whether the event is intercepted. Every other action falls through to the default
 * handling of H5SimplePlugin.
 */
package com.alipay.mobile.beehive.video.h5;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

/**
 * 自定义播放器插件
 * 主要处理 Android 返回键事件处理
 *
 */
public class H5BeeVideoPlayerPlugin extends H5SimplePlugin {
    private final static String TAG = "H5BeeVideoPlayerPlugin";

    @Override
    public void onPrepare(H5EventFilter filter) {
        LogUtils.info(TAG, "onPrepare");
        filter.addAction("h5PagePhysicalBack");
    }

    @Override
    public boolean interceptEvent(com.alipay.mobile.h5container.api.H5Event h5Event, H5BridgeContext bridgeContext) {
        String action = h5Event.getAction();
        LogUtils.debug(TAG, "interceptEvent, action=" + action);
        if ("h5PagePhysicalBack".equals(action)) {
            LogUtils.debug(TAG, "interceptEvent, CommonEvents.H5_PAGE_PHYSICAL_BACK");
            boolean result = H5BeePlayerFactory.getInstance().handleBackPressed();
            LogUtils.debug(TAG, "interceptEvent, CommonEvents.H5_PAGE_PHYSICAL_BACK, result=" + result);
            return result;
        }
        return super.interceptEvent(h5Event, bridgeContext);
    }
}
