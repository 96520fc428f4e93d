// Stand-in for com.alibaba.ariver.tools.core.RVToolsManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.tools.biz.apm.task.IApmTaskManager;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.core.permission.Role;
import com.alibaba.ariver.tools.message.ToolsMessage;

/** The IDE tools session of the app being debugged, reached through RVProxy. */
public interface RVToolsManager extends Proxiable {
    RVToolsManager install(RVToolsStartParam startParam);

    RVToolsManager bindApp(App app);

    RVToolsManager bindActivity(Activity activity);

    App getBindApp();

    Activity getBindActivity();

    void uninstall();

    void dispatchOperationMessage(ToolsMessage message);

    void dispatchOperationMessage(ToolsMessage message, long delayMills);

    RVToolsContext getContext();

    WebSocketWrapper getWebSocketWrapper();

    RVToolsStartMode getStartMode();

    Role getRole();

    String getCurrentAppId();

    Page getCurrentPage();

    String getCurrentPageUrl();

    void setPage(Page page);

    void restartApp();

    RVToolsAppLifeCycleManager getAppLifeCycleManager();

    IApmTaskManager getApmMonitorTaskManager();
}
