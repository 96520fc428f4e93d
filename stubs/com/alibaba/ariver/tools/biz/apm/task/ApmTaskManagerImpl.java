// Stand-in for com.alibaba.ariver.tools.biz.apm.task.ApmTaskManagerImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.biz.apm.task;

import android.content.Context;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.ToolsMessage;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Sends the heap use to the IDE every 2 seconds while recording and the app is in front. */
public class ApmTaskManagerImpl implements IApmTaskManager {
    private final Context context;
    private ScheduledExecutorService timer;
    private volatile boolean paused;

    public ApmTaskManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void startRecord() {
        if (timer != null) {
            return;
        }
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                RVToolsManager manager = RVProxy.get(RVToolsManager.class);
                if (paused || manager == null) {
                    return;
                }
                Runtime rt = Runtime.getRuntime();
                JSONObject data = new JSONObject();
                data.put("usedMemory", rt.totalMemory() - rt.freeMemory());
                data.put("maxMemory", rt.maxMemory());
                manager.dispatchOperationMessage(ToolsMessage.create(MessageType.PERFORMANCE, data));
            }
        }, 2, 2, TimeUnit.SECONDS);
    }

    @Override
    public synchronized void stopRecord() {
        if (timer != null) {
            timer.shutdownNow();
            timer = null;
        }
    }

    @Override
    public void onAppPause() {
        paused = true;
    }

    @Override
    public void onAppResume() {
        paused = false;
    }

    @Override
    public void tearDown() {
        stopRecord();
    }
}
