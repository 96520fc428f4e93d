// Stand-in for com.mpaas.mriver.api.init.MriverInitService of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.api.init;

import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/** A framework service started by MP.init: create() runs onCreate with the framework's context. */
public abstract class MriverInitService {
    public final void create(Bundle bundle) {
        onCreate(bundle);
    }

    public final void destroy(Bundle bundle) {
        onDestroy(bundle);
    }

    protected com.alipay.mobile.framework.MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    protected abstract void onCreate(Bundle bundle);

    protected abstract void onDestroy(Bundle bundle);
}
