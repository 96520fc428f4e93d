/*
 * When the context is non-null and HomeStartupTasks.isGrayEnable() is true, builds a HotFixTask
 * from the gateway environment, runs it synchronously, and records its run time under the class's
 * simple name in TaskUbtList. Any exception from the environment lookup or the hot-fix run is
 * printed and swallowed.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.listener.ActionQueueListener;
import com.cytavel.actionqueue.Prioritized;
import com.cytavel.atlas.callback.HomeStartupTasks;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

public class HotFixDelayTask implements ActionQueueListener,Prioritized{
    @Override
    public void asyncUpdateConfiguration(Context context) {
        if (context != null) {
            if (HomeStartupTasks.isGrayEnable()){
                try {
                        String env = GatewayConfig.getInstance().getEnv();
                            // isPro is true only for the exact lowercase env "pro". A null env
                            // throws here, and the exception goes to the catch.
                            boolean isPro = GatewayConfig.getInstance().getEnv().equals("pro");
                            long start = System.currentTimeMillis();
                            HotFixTask hotFixTask = new HotFixTask(context, isPro, env);
                            hotFixTask.run();
                            long end = System.currentTimeMillis() - start;
                            TaskUbtList.getInstance().addTaskUbt(hotFixTask.getClass().getSimpleName(), String.valueOf(end), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int priority() {
        return 2;
    }
}
