// Stand-in for com.alibaba.ariver.tracedebug.core.TraceDebugViewManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tracedebug.core;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.tracedebug.view.TraceDebugInfoPanelView;
import com.hello.rover.R;

/** Shows the trace debug panel over the app's page and flips it between connecting and connected. */
public class TraceDebugViewManager {
    private final App app;
    private final TraceDebugMode mode;
    private TraceDebugInfoPanelView panel;
    private boolean connected;

    public TraceDebugViewManager(App app, TraceDebugMode mode) {
        this.app = app;
        this.mode = mode;
    }

    public void showTraceDebugPanel() {
        Page page = app.getActivePage();
        final Activity activity = page == null || page.getRender() == null ? null : page.getRender().getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                panel = new TraceDebugInfoPanelView(activity);
                panel.setStateConnecting(R.string.tracedebug_connecting);
            }
        });
    }

    public void toggleTraceDebugPanelStatus() {
        connected = !connected;
        final TraceDebugInfoPanelView view = panel;
        if (view == null) {
            return;
        }
        final boolean now = connected;
        view.post(new Runnable() {
            @Override
            public void run() {
                if (now) {
                    view.setStateConnected(R.string.tracedebug_connected);
                } else {
                    view.setStateConnectFailed(R.string.tracedebug_disconnected);
                }
            }
        });
    }
}
