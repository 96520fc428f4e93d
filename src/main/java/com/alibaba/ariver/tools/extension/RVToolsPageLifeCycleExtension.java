/*
 * Ties the page lifecycle to the tools. Entering a page records it as the manager's current page.
 * Exiting or pausing dispatches a resource fetch event to the page, flushes performance data and
 * buffered resource events, and notifies the server with the page's original URI. Exit sends a
 * page-exit notice with false as its flag, while pause sends a page-hide notice.
 */
package com.alibaba.ariver.tools.extension;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PageExitPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.biz.common.RVToolsCommonMsgHelper;
import com.alibaba.ariver.tools.biz.performance.PerformanceMonitor;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.core.manager.ResourceManager;
import com.alibaba.ariver.tools.utils.ToolsConfigUtils;

import java.lang.ref.WeakReference;

/**
 * 页面生命周期扩展
 */
public class RVToolsPageLifeCycleExtension
implements PageEnterPoint, PageExitPoint, PagePausePoint, NodeAware<Page>
{
  private static final String LOG_TAG = "RVTools_RVToolsPageLifeCycleExtension";
  
  @Override
  public void onPageExit(Page page) {
    // Pages without an app are ignored before any logging.
    if ((page == null) || (page.getApp() == null)) {
      return;
    }

    RVLogger.d("RVTools_RVToolsPageLifeCycleExtension", "onPageExit: " + page.getPageURI() + ", " + page.getOriginalURI() + ", " + RVTools.hasRun());
    if (!RVTools.hasRun())
    {
      RVLogger.d("RVTools_RVToolsPageLifeCycleExtension", "tools not run");
      return;
    }

    // Here the fetch event goes out before the performance flush; onPagePause flushes performance
    // first.
    ToolsConfigUtils.dispatchEvent(page, "rvToolsFetchResourceEvent");
    PerformanceMonitor.getInstance().flush();

    ResourceManager.getInstance().flushAllTasks();
    RVToolsCommonMsgHelper.notifyServerWhenPageExit(page.getOriginalURI(), false);
  }
  
  @Override
  public void onPagePause(Page paramPage) {
    if (!RVTools.hasRun()) {
      RVLogger.d("RVTools_RVToolsPageLifeCycleExtension", "tools not run");
      return;
    }

    PerformanceMonitor.getInstance().flush();
    ToolsConfigUtils.dispatchEvent(paramPage, "rvToolsFetchResourceEvent");
    ResourceManager.getInstance().flushAllTasks();
    RVToolsCommonMsgHelper.notifyServerWhenPageHide(paramPage.getOriginalURI());
  }
  
  @Override
  public Class<Page> getNodeType()
  {
    return Page.class;
  }
  
  @Override
  public void onFinalized() {}
  
  @Override
  public void onInitialized() {}
  
  @Override
  public void onPageEnter(Page page) {
    // Not guarded by hasRun, so the current page is recorded even while tools are not running.
    RVProxy.get(RVToolsManager.class).setPage(page);
  }
  
  @Override
  public void setNode(WeakReference<Page> paramWeakReference) {}
  
}
