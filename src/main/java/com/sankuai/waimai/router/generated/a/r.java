package com.sankuai.waimai.router.generated.a;

import com.cytavel.actionqueue.listener.ActionQueueListener;
import com.cytavel.atlas.application.task.delaytask.DateTimeInitDelayTask;
import com.cytavel.atlas.application.task.delaytask.DeviceTraceDelayTask;
import com.cytavel.atlas.application.task.delaytask.HotFixDelayTask;
import com.cytavel.atlas.application.task.delaytask.SyncManagerDelayTask;
import com.cytavel.atlas.business.push.systemnotice.SystemNoticeInterceptor;
import com.cytavel.atlas.callback.BottomTabHitChecker;
import com.cytavel.atlas.callback.HomePermissionCallback;
import com.cytavel.atlas.callback.HomeStartupTasks;
import com.cytavel.platform.service.bottomtab.BottomDotChecker;
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener;
import com.cytavel.routerprotocol.service.homepage.HomePermissionListener;
import com.cytavel.routerprotocol.service.homepage.homedialog.Interceptor2;
import com.cytavel.startupprotect.protection.StartupConfigUpdateTask;
import com.sankuai.waimai.router.service.ServiceLoader;

public class r {
    public static void a() {
        ServiceLoader.put(BottomDotChecker.class, "com.cytavel.atlas.services.DriverBottomTabServiceImpl", BottomTabHitChecker.class, false);
        ServiceLoader.put(ActionQueueListener.class, "com.cytavel.atlas.application.task.delaytask.HotFixAction", HotFixDelayTask.class, false);
        ServiceLoader.put(ActionQueueListener.class, "com.cytavel.atlas.application.task.delaytask.SyncManagerAction", SyncManagerDelayTask.class, false);
        ServiceLoader.put(ActionQueueListener.class, "com.cytavel.atlas.application.task.delaytask.StartupUbtAction", DeviceTraceDelayTask.class, false);
        ServiceLoader.put(ActionQueueListener.class, "com.cytavel.atlas.application.task.delaytask.DateTimeInitAction", DateTimeInitDelayTask.class, false);
        ServiceLoader.put(ActionQueueListener.class, "com.cytavel.startupprotect.protection.StartupConfigUpdateTask", StartupConfigUpdateTask.class, false);
        ServiceLoader.put(HomePermissionListener.class, "com.cytavel.atlas.services.HomepagePermissionCallback", HomePermissionCallback.class, false);
        ServiceLoader.put(HomePageLoadListener.class, "com.cytavel.atlas.services.TaskInitService", HomeStartupTasks.class, false);
        ServiceLoader.put(Interceptor2.class, "msgInform", SystemNoticeInterceptor.class, false);
    }
}
