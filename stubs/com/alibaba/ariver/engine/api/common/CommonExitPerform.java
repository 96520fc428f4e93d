// Stand-in for com.alibaba.ariver.engine.api.common.CommonExitPerform of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.common;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.ExitCallback;
import com.alibaba.fastjson.JSONObject;

/** What a render does before its page exits: an optional white-screen check, collecting pending JS-API calls. */
public abstract class CommonExitPerform {
    protected final Render mRender;

    public CommonExitPerform(Render render) {
        mRender = render;
    }

    protected boolean needCheckDslError() {
        return false;
    }

    protected void checkDslErrorAndExit(ExitCallback callback) {
        callback.afterProcess(false);
    }

    protected boolean needCollectDestroyJsApi() {
        return false;
    }

    protected void handleCollectedApi(String id, JSONObject data) {
    }
}
