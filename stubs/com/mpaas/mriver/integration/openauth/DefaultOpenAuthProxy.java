// Stand-in for the mPaaS host's open-auth service (the RVOpenAuthProxy a host registers), which no registry serves; it grants nothing.
package com.mpaas.mriver.integration.openauth;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/** No user is signed in to a host auth service here: every auth and account-info call is refused. */
public class DefaultOpenAuthProxy implements RVOpenAuthProxy {
    static final int NOT_AUTHORISED = 4;
    static final String NOT_AUTHORISED_MESSAGE = "not authorised: no user is signed in to the host's auth service";

    @Override
    public boolean appxRpc(JSONObject params, BridgeCallback callback) {
        // no host rpc: the container's own rpc path goes on
        return false;
    }

    @Override
    public void auth(Context context, Page page, String sessionId, List<String> scopeNicks, Map<String, Object> extInfo,
                     boolean showErrorTip, Bundle autoSignBundle, IAuthCallback callback) {
        callback.onFail(NOT_AUTHORISED, NOT_AUTHORISED_MESSAGE);
    }

    @Override
    public void getAuthAccountInfo(Context context, List<String> scopeNicks, String sessionId, boolean showErrorTip,
                                   Page page, IAuthCallback callback) {
        callback.onFail(NOT_AUTHORISED, NOT_AUTHORISED_MESSAGE);
    }
}
