// Stand-in for com.mpaas.mas.adapter.api.MPDiagnose of the mPaaS analytics (MAS), which no registry serves.
package com.mpaas.mas.adapter.api;

import android.content.Context;

/** The diagnosis log channel; this build has no log server, so the channel only keeps the context. */
public final class MPDiagnose {
    private static Context context;

    private MPDiagnose() {
    }

    public static void initSyncChannel(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
