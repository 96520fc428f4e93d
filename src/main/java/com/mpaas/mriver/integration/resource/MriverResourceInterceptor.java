/*
 * Rewrites the appx stylesheet so a custom image replaces the built-in loading indicator. The
 * rewrite happens only for two fixed stylesheet URLs and only when the config
 * "mriver_custom_appxloading" is non-empty. The original CSS is decoded as UTF-8, a generated rule
 * block is appended, and a new offline resource is returned under the same URL. Every other case
 * returns null, which leaves the resource untouched.
 */
package com.mpaas.mriver.integration.resource;

import android.text.TextUtils;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.content.OfflineResource;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint;

/**
 * 拦截appx css资源并动态追加css，用于定制化loading。
 */
public class MriverResourceInterceptor implements ResourceInterceptPoint {

    private static final String TAG = "MResourceIntercept";

    @Override
    public Resource intercept(Resource resource) {

        if (resource == null) {
            return null;
        }

        String resourceUrl = resource.getUrl();
        // The first URL is compared case-sensitively and the second case-insensitively.
        if (!"https://appx/af-appx.min.css".equals(resourceUrl) && !"https://appx-ng/af-appx.min.css".equalsIgnoreCase(resourceUrl)) {
            return null;
        }

        // This value goes inside url(...) as the indicator's background image. An empty value
        // turns the rewrite off.
        String customLoadingCss = RVProxy.get(RVConfigService.class).getConfig("mriver_custom_appxloading", "");
        if (TextUtils.isEmpty(customLoadingCss)) {
            return null;
        }

        //拼接原css
        long start = System.currentTimeMillis();
        // A resource with no bytes is not rewritten.
        byte[] interceptCssBytes = resource.getBytes();

        if (interceptCssBytes == null) {
            return null;
        }

        String interceptCssStr;
        try {
            interceptCssStr = new String(interceptCssBytes, "UTF-8");

            // An original stylesheet that decodes to an empty string falls through to null.
            if (!TextUtils.isEmpty(interceptCssStr) ) {
                //把自定义的css追加在原css最后面
                String afterString = LOADING_CSS_AFTER;
                // With an empty size config and an image value X, the appended text is
                // ".a-cp-loading-indicator{width:40%;height:40vw;background-size:contain;...;background-image:url(X);}.a-cp-loading-item{visibility:hidden;}".
                // Because these rules come last, they override earlier rules of equal specificity
                // and also hide the loading items.
                interceptCssStr = interceptCssStr+getCustomLoadingCssStylePreStr()+customLoadingCss+afterString;
                OfflineResource offlineResource = new OfflineResource(resource.getUrl(), interceptCssStr.getBytes("UTF-8"));
                // The whole rewritten stylesheet is written to the debug log.
                RVLogger.d(TAG, "intercepted css: " + interceptCssStr);
                RVLogger.d(TAG, "intercepted css cost: " + (System.currentTimeMillis() - start));
                return offlineResource;
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }

        return null;
    }

    /**
     * 自定义的loading css前缀，控制loading的宽高和背景图样式。
     */
    private String getCustomLoadingCssStylePreStr() {

        // One number sets both the width in percent and the height in vw. For example, "30" gives
        // width:30% and height:30vw. The value is not validated.
        String suffix = RVProxy.get(RVConfigService.class).getConfig("mriver_custom_appxloading_size", "");

        if (TextUtils.isEmpty(suffix)) {
            suffix = LOADING_SIZE;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(LOADING_CSS_PRE1).append(suffix)
                .append(LOADING_CSS_PRE2).append(suffix)
                .append(LOADING_CSS_PRE3);
        return sb.toString();

    }

    private static final String LOADING_CSS_PRE1=".a-cp-loading-indicator{width:";

    private static final String LOADING_CSS_PRE2="%;height:";

    private static final String LOADING_SIZE="40";

    private static final String LOADING_CSS_PRE3="vw;background-size:contain;background-repeat:no-repeat;background-position:center center;background-image:url(";

    private static final String LOADING_CSS_AFTER=");}.a-cp-loading-item{visibility:hidden;}";


    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
