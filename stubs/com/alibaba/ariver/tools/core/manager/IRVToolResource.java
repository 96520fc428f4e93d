// Stand-in for com.alibaba.ariver.tools.core.manager.IRVToolResource of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core.manager;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.tools.message.RVResourceModel;

/** Collects the stages of the page's resource loads for the IDE. */
public interface IRVToolResource {
    void onResourceStart(RVResourceModel model);

    void onResourceResponse(RVResourceModel model);

    void onResourceFinish(RVResourceModel model);

    void onResourceIntercept(Resource resource);
}
