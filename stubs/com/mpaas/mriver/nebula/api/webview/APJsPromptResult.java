// Stand-in for com.mpaas.mriver.nebula.api.webview.APJsPromptResult of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

/** The answer to a JS prompt. */
public interface APJsPromptResult extends APJsResult {
    void confirm(String result);
}
