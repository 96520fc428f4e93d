// Stand-in for com.mpaas.mriver.integration.openauth.RVOpenAuthProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.openauth;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/** The host's open-auth service: authorising scopes for an app, the user info it may read, appx RPCs. */
public interface RVOpenAuthProxy extends Proxiable {
    /** The host's own handling of an appx RPC (true: it answers the callback itself). */
    boolean appxRpc(JSONObject params, BridgeCallback callback);

    /** Asks the user to grant the scopes to the app's session; the answer (e.g. an auth code) goes to the callback. */
    void auth(Context context, Page page, String sessionId, List<String> scopeNicks, Map<String, Object> extInfo,
              boolean showErrorTip, Bundle autoSignBundle, IAuthCallback callback);

    /** The user's account info for the granted scopes. */
    void getAuthAccountInfo(Context context, List<String> scopeNicks, String sessionId, boolean showErrorTip,
                            Page page, IAuthCallback callback);
}
