// Stand-in for com.mpaas.mriver.integration.view.content.H5PullFinishListener of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.content;

public interface H5PullFinishListener {
    void onPullFinish();
}
