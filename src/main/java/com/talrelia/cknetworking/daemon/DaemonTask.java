package com.talrelia.cknetworking.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

/** Runs a task on its own thread each time the screen turns on, until stopped. */
public class DaemonTask {

    private final Context context;
    private final String name;
    private BroadcastReceiver receiver;
    private HandlerThread thread;

    public DaemonTask(Context context, String name) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
    }

    public synchronized void startScreenOnDaemonTask(final Runnable task) {
        stop();
        thread = new HandlerThread(name + "_daemon");
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    handler.post(task);
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    public synchronized void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (thread != null) {
            thread.quit();
            thread = null;
        }
    }
}
