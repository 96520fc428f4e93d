/*
 * Hooks the tools into app lifecycle callbacks. When the app the tools are bound to exits, it
 * uninstalls the tools manager and clears the run flag. Exit also records the exit in a
 * process-wide flag. Exit and pause forward to lifecycle listeners when the manager's lifecycle
 * manager is a ListenerAppLifeCycleManager. Pause and resume reach the APM task manager only for
 * the current app. A back key on the first page fetches page resources and flushes buffered
 * resource and performance data without consuming the key.
 */
package com.alibaba.ariver.tools.extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.biz.apm.task.IApmTaskManager;
import com.alibaba.ariver.tools.biz.performance.PerformanceMonitor;
import com.alibaba.ariver.tools.core.ListenerAppLifeCycleManager;
import com.alibaba.ariver.tools.core.RVToolsAppLifeCycleManager;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.core.manager.ResourceManager;
import com.alibaba.ariver.tools.utils.ToolsConfigUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * app 生命周期扩展
 */
public class RVToolsAppLifeCycleExtension
implements AppExitPoint, AppPausePoint, AppResumePoint, AppStartPoint, BackKeyDownPoint
{
  private static final String TAG = "RVTools_RVToolsAppLifeCycle";
  /**
   * Shared across instances. onAppExit sets it to true, and isAppExit and resetAppExitStatus read
   * and reset it from outside.
   */
  private static final AtomicBoolean sAppExit = new AtomicBoolean(false);
  
public static boolean isAppExit() {
    return sAppExit.get();
  }
  
  public static void resetAppExitStatus(boolean paramBoolean) {
    sAppExit.set(paramBoolean);
  }
  
  @Override
  public void onAppExit(App paramApp) {
    if (paramApp == null) {
      return;
    }

    RVLogger.d("RVTools_RVToolsAppLifeCycle", "onAppExit: " + paramApp.getAppId());
    RVToolsManager localRVToolsManager = RVProxy.get(RVToolsManager.class);
    // With no manager, or with tools not running, nothing further happens, including the exit
    // flag.
    if ((localRVToolsManager == null) || (!RVTools.hasRun())) {
      return;
    }

    // Only the app the tools are bound to tears them down. Exits of other apps still set the exit
    // flag and run the listeners.
    if ((localRVToolsManager.getCurrentAppId() != null) && (localRVToolsManager.getCurrentAppId().equals(paramApp.getAppId())))
    {
      localRVToolsManager.uninstall();
      RVTools.markRunStatus(false);
    }

    resetAppExitStatus(true);

    // The outer catch covers reading the lifecycle manager. Listener errors are caught separately,
    // so they are logged with their own message.
    try
    {
      RVToolsAppLifeCycleManager appLifeCycleManager = localRVToolsManager.getAppLifeCycleManager();
      if ((appLifeCycleManager instanceof ListenerAppLifeCycleManager)){
        try
        {
          RVLogger.d("RVTools_RVToolsAppLifeCycle", "runListenersOnAppExit");
          ((ListenerAppLifeCycleManager)appLifeCycleManager).runListenersOnAppExit(paramApp);
        }
        catch (Throwable listenerError)
        {
          RVLogger.e("RVTools_RVToolsAppLifeCycle", "runListenersOnAppExit found error: ", listenerError);
        }
      }
    }
    catch (Throwable localThrowable)
    {
      RVLogger.e("RVTools_RVToolsAppLifeCycle", "uninstall found error: ", localThrowable);
    }
  }
  
  @Override
  public void onAppPause(App paramApp) {
    RVLogger.d("RVTools_RVToolsAppLifeCycle", "onAppPause: " + paramApp.getAppId());
    RVToolsManager localRVToolsManager = RVProxy.get(RVToolsManager.class);
    if ((localRVToolsManager == null) || (!RVTools.hasRun())) {
      return;
    }

    // Listeners hear about the pause of every app, while the APM pause below is limited to the app
    // the tools track.
    RVToolsAppLifeCycleManager appLifeCycleManager = localRVToolsManager.getAppLifeCycleManager();
    if ((appLifeCycleManager instanceof ListenerAppLifeCycleManager)) {
      try
      {
        RVLogger.d("RVTools_RVToolsAppLifeCycle", "runListenersOnAppHide");
        ((ListenerAppLifeCycleManager)appLifeCycleManager).runListenersOnAppHide(paramApp);
      }
      catch (Throwable localThrowable)
      {
        RVLogger.e("RVTools_RVToolsAppLifeCycle", "runListenersOnAppHide found error: ", localThrowable);
      }
    }

    if ((localRVToolsManager.getCurrentAppId() != null) && (localRVToolsManager.getCurrentAppId().equals(paramApp.getAppId())))
    {
      IApmTaskManager apmTaskManager = localRVToolsManager.getApmMonitorTaskManager();
      if (apmTaskManager != null) {
        apmTaskManager.onAppPause();
      }
    }
  }
  
  /**
   * 拦截后退
   */
  @Override
  public Boolean intercept(App paramApp) {
    // Returns false on every path; the call is used only for its side effects.
    if (!RVTools.hasRun()) {
      RVLogger.d("RVTools_RVToolsAppLifeCycle", "tools not run");
      return Boolean.valueOf(false);
    }

    // Only on the first page: asks the current page to fetch its resources, then flushes buffered
    // resource events and performance data.
    if ((paramApp != null) && (paramApp.isFirstPage()))
    {
      RVToolsManager localRVToolsManager = RVProxy.get(RVToolsManager.class);
      // The page comes from the manager's current page, not from paramApp.
      ToolsConfigUtils.dispatchEvent(localRVToolsManager.getCurrentPage(), "rvToolsFetchResourceEvent");
      ResourceManager.getInstance().flushAllTasks();

      PerformanceMonitor.getInstance().flush();
    }

    return Boolean.valueOf(false);
  }
  
  @Override
  public void onAppStart(App paramApp)
  {
    RVLogger.d("RVTools_RVToolsAppLifeCycle", "onAppStart: " + paramApp.getAppId());
  }
  
  @Override
  public void onAppResume(App paramApp)
  {
    RVLogger.d("RVTools_RVToolsAppLifeCycle", "onAppResume: " + paramApp.getAppId());
    RVToolsManager localRVToolsManager = RVProxy.get(RVToolsManager.class);
    if ((localRVToolsManager == null) || (!RVTools.hasRun())) {
      return;
    }

    // Mirrors onAppPause: only the tracked app resumes its APM tasks.
    if ((localRVToolsManager.getCurrentAppId() != null) && (localRVToolsManager.getCurrentAppId().equals(paramApp.getAppId())))
    {
      IApmTaskManager localIRVTasksController = localRVToolsManager.getApmMonitorTaskManager();
      if (localIRVTasksController != null) {
        localIRVTasksController.onAppResume();
      }
    }
  }
  
  @Override
  public void onFinalized() {}
  
  @Override
  public void onInitialized() {}
  
}
