// Stand-in for com.mpaas.mriver.integration.keepalive.MRKeepAlive of the mPaaS SDK, which no registry
// serves: registers the activities that tiny apps may open over the container. With no container
// process behind it there is nothing to keep alive, so the call has no effect.
package com.mpaas.mriver.integration.keepalive;

import android.app.Activity;

import java.util.List;

public final class MRKeepAlive {
    private MRKeepAlive() {
    }

    public static void init(Activity activity, boolean isStarted, List<String> multiActivityName) {
    }
}
