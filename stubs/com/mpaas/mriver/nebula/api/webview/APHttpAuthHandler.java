// Stand-in for com.mpaas.mriver.nebula.api.webview.APHttpAuthHandler of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

/** The answer to an HTTP authentication request. */
public interface APHttpAuthHandler {
    void proceed(String username, String password);

    void cancel();

    boolean useHttpAuthUsernamePassword();
}
