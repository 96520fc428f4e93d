// Stand-in for com.cmic.sso.sdk.auth.TokenListener of the carrier's one-tap login SDK, which no
// registry serves: the answer of a phone-info or login request, as JSON.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
