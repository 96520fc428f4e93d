/*
 * Adapts a page created to host the debug console to IConsoleView: messages go to that page's
 * render, the view shown is that render's view, and destroy destroys the page itself.
 */
package com.mpaas.mriver.integration.debug;

import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.console.view.IConsoleView;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.util.MREngineUtils;

public class MriverConsoleView implements IConsoleView {

  private com.alibaba.ariver.app.api.Page mPage;

  public MriverConsoleView(com.alibaba.ariver.app.api.Page page) {
    mPage = page;
  }

  @Override
  public void sendMsg(String action, JSONObject payLoad) {
    MREngineUtils.sendToRenderNoWrapper(mPage.getRender(), action, payLoad, null);
  }

  @Override
  public View getView() {
    return mPage.getRender().getView();
  }

  @Override
  public void destroy() {
    mPage.destroy();
  }

}
