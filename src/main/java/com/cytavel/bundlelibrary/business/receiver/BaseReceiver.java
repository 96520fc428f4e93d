package com.cytavel.bundlelibrary.business.receiver;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * A receiver of the app's long-connection notifications.
 */
public abstract class BaseReceiver extends BroadcastReceiver {

    public static final String ACTION_TCP_NOTIFY = "com.talrelia.cksocketkit.socketmanager.action_tcp_notify";

    public static IntentFilter getDefaultIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TCP_NOTIFY);
        return filter;
    }
}
