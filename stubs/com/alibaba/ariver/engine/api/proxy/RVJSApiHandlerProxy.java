// Stand-in for com.alibaba.ariver.engine.api.proxy.RVJSApiHandlerProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.proxy;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

/** The host's say on JS-API calls: how long a synchronous call may wait (0 or less: the container's default). */
public interface RVJSApiHandlerProxy extends Proxiable {
    int getSyncTimeout(String action, Bundle startParams, JSONObject data);
}
