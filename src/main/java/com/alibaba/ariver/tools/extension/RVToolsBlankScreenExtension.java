/*
 * Forwards blank-screen detections to the tools server as BLANK_SCREEN messages, with page info
 * and the detector's details attached. The static helpers add or remove the
 * RVToolsDispatchBlankScreenEvent start parameter on an app. onBlankScreen sends nothing when
 * tools are not running, the details are empty, or the manager is offline.
 */
package com.alibaba.ariver.tools.extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.error.BlankScreenPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.ToolsMessage;
import com.alibaba.ariver.tools.utils.ToolsConfigUtils;
import com.alibaba.fastjson.JSONObject;

public class RVToolsBlankScreenExtension
implements BlankScreenPoint
{
  private static final String LOG_TAG = "RVTools_RVToolsBlankScreenExtension";
  
  
  public static void enableBlankScreenDetect(App paramApp)
  {
    // Marks the app through its start params; disableBlankScreenDetect removes the same key.
    paramApp.getStartParams().putString("RVToolsDispatchBlankScreenEvent", "YES");
  }
  
  public static void disableBlankScreenDetect(App paramApp)
  {
    paramApp.getStartParams().remove("RVToolsDispatchBlankScreenEvent");
  }
  
  @Override
  public void onBlankScreen(Page page, JSONObject extraInfo) {
    if (!RVTools.hasRun()) {
      RVLogger.d("RVTools_RVToolsBlankScreenExtension", "tools not run");
      return;
    }
    
    // Null or empty details carry nothing to report, so no message is built.
    if ((extraInfo == null) || (extraInfo.isEmpty())) {
      RVLogger.d("RVTools_RVToolsBlankScreenExtension", "empty extra info");
      return;
    }
    
    RVLogger.d("RVTools_RVToolsBlankScreenExtension", "extraInfo" + extraInfo.toString());
    
    RVToolsManager localRVToolsManager = RVProxy.get(RVToolsManager.class);
    
    if (!localRVToolsManager.getContext().isOnline()) {
      RVLogger.d("RVTools_RVToolsBlankScreenExtension", "offline mode, not upload");
      return;
    }
    
    // Payload shape: page info under "page" and the detector's raw info under "blankScreenDetail".
    JSONObject object = new JSONObject();
    object.put("page", ToolsConfigUtils.getPageInfo(page));
    object.put("blankScreenDetail", extraInfo);
    ToolsMessage message = ToolsMessage.create(MessageType.BLANK_SCREEN, object);
    RVLogger.d("RVTools_RVToolsBlankScreenExtension", "blank screen msg: " + message.toJsonString());
    localRVToolsManager.dispatchOperationMessage(message);
  }
  
  @Override
  public void onFinalized()
  {
  }

  @Override
  public void onInitialized()
  {
  }

}
