package com.mpaas.mriver.integration.point;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

/**
 * 组件回调插件点
 * 类似componentDestroy插件点，当有多个组件触发时，需要知道组件实例与触发域的对应关系，
 * 所以需要一个定制插件点来传r入componentId
 */
public interface EmbedViewPoint extends Extension {

    /**
     * 组件销毁触发的生命周期
     *
     * @param page
     * @param embedId
     */
    void onEmbedViewDestroyBefore(Page page, String embedId);

}
