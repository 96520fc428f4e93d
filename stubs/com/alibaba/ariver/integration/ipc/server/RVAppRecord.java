// Stand-in for com.alibaba.ariver.integration.ipc.server.RVAppRecord of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.integration.ipc.server;

import android.os.Bundle;

/** The engine's record of a started app: its id, start token and parameters. */
public class RVAppRecord {
    private final String mAppId;
    private final long mStartToken;
    private final Bundle mStartParams;
    private final Bundle mSceneParams;

    public RVAppRecord(String appId, long startToken, Bundle startParams, Bundle sceneParams) {
        mAppId = appId;
        mStartToken = startToken;
        mStartParams = startParams == null ? new Bundle() : startParams;
        mSceneParams = sceneParams == null ? new Bundle() : sceneParams;
    }

    public String getAppId() {
        return mAppId;
    }

    public long getStartToken() {
        return mStartToken;
    }

    public Bundle getStartParams() {
        return mStartParams;
    }

    public Bundle getSceneParams() {
        return mSceneParams;
    }
}
