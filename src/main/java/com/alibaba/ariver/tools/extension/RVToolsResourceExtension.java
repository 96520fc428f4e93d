/*
 * Bridge action that receives a page's resource timing list and forwards it as a RESOURCE message
 * keyed by the hash of the page URL. It does nothing when tools are not running, when the manager
 * is offline, or when the request carries error set to true. It then drops entries that are not
 * objects, along with framework and app entry files, and sends nothing if no entry remains. Any
 * exception while parsing or sending is logged and swallowed.
 */
package com.alibaba.ariver.tools.extension;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.ToolsMessage;
import com.alibaba.ariver.tools.utils.ToolsConfigUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

/**
 * 资源扩展类
 */
public class RVToolsResourceExtension
implements BridgeExtension
{
  private static final String LOG_TAG = "RVTools_RVToolsResourceExtension";
  
  @ActionFilter
  public void rvToolsFetchResource(@BindingNode(Page.class) Page page, @BindingRequest JSONObject paramJSONObject) {
    // Logged before the run check, so requests are traced even when tools are off.
    RVLogger.d("RVTools_RVToolsResourceExtension", paramJSONObject.toJSONString());

    if (!RVTools.hasRun()) {
      RVLogger.d("RVTools_RVToolsResourceExtension", "tools not run");
      return;
    }

    RVToolsManager localRVToolsManager = RVProxy.get(RVToolsManager.class);
    if (!localRVToolsManager.getContext().isOnline()) {
      RVLogger.d("RVTools_RVToolsResourceExtension", "offline mode, not upload");
      return;
    }

    // j is 1 only when an error key exists and is true; a missing key and a false value both give
    // 0.
    int j;
    if (paramJSONObject.containsKey("error")) {
      j = paramJSONObject.getBooleanValue("error") ? 1 : 0;
    }
    else {
      j = 0;
    }

    if (j != 0)
    {
      RVLogger.d("RVTools_RVToolsResourceExtension", "found error: " + paramJSONObject.toString());
      return;
    }

    try
    {
      String hash = UrlUtils.getHash(paramJSONObject.getString("pageUrl"));
      // A missing timing array comes back null, so size() throws, and the catch below logs it.
      JSONArray timingArray = paramJSONObject.getJSONArray("performanceResourceTiming");
      RVLogger.d("RVTools_RVToolsResourceExtension", "pageUrl: " + hash + ", render resource count: " + timingArray
              .size());

      // Filters with the iterator's remove, so the array is edited in place while walking it, and
      // the same array object is then sent.
      Iterator<Object> iterator = timingArray.iterator();
      while (iterator.hasNext()) {
        Object localObject1 = iterator.next();
        RVLogger.d("RVTools_RVToolsResourceExtension", "resource item: " + localObject1
                .toString());
        if (!(localObject1 instanceof JSONObject))
          iterator.remove();
        else if (isAppxResource((JSONObject)localObject1))
          iterator.remove();
      }
      if (timingArray.size() <= 0) {
        RVLogger.d("RVTools_RVToolsResourceExtension", "performanceResourceTiming size <= 0");
        return;
      }

      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put(hash, timingArray);

      ToolsMessage message = ToolsMessage.create(MessageType.RESOURCE, localJSONObject);
      RVLogger.d("RVTools_RVToolsResourceExtension", "resource request: " + message
              .toJsonString());
      localRVToolsManager.dispatchOperationMessage(message);
      return;
    } catch (Throwable e) {
      RVLogger.e("RVTools_RVToolsResourceExtension", e);
    }
  }
  
  private boolean isAppxResource(JSONObject paramJSONObject) {
    String url = paramJSONObject.getString("url");
    if (TextUtils.isEmpty(url)) {
      return true;
    }
    String currentAppId;
    if (url.startsWith("https://appx/af-appx"))
    {
      return true;
    }

    currentAppId = RVProxy.get(RVToolsManager.class).getCurrentAppId();
    return (ToolsConfigUtils.getUrlPath(url).startsWith(currentAppId)) && ((
            url.endsWith("index.html"))
            || (url.endsWith("index.js"))
            || (url.endsWith("favicon.ico")));
  }
  
  @Override
  public Permission permit()
  {
    return null;
  }
  
  @Override
  public void onFinalized() {}
  
  @Override
  public void onInitialized() {}

}
