// Stand-in for com.alibaba.ariver.v8worker.JsApiHandler of the mini-program engine's V8 worker (Ariver), which no registry serves.
package com.alibaba.ariver.v8worker;

import java.util.ArrayList;
import java.util.List;

/** The worker's JS-API calls; a synchronous call comes as a kylinBridge URL (kept in order here, no bridge runs them). */
public class JsApiHandler {
    private final List<String> mSyncRequests = new ArrayList<>();

    public synchronized void handleSyncJsapiRequest(String url) {
        mSyncRequests.add(url);
    }

    public synchronized List<String> getSyncRequests() {
        return new ArrayList<>(mSyncRequests);
    }
}
