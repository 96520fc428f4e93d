// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which no registry serves. There
// is no push server here: initialization, tags and alias are accepted and nothing is delivered.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public int setTag(Context context, Tag[] tags, String sn) {
        return 0;
    }

    public boolean bindAlias(Context context, String alias, String sn) {
        return true;
    }
}
