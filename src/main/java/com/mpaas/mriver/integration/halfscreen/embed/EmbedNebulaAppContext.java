/*
 * Hosts app pages inside an existing fragment rather than a dedicated activity. Child fragments go
 * into a container id within embedFragmentContainer, and the tab bar is looked up in that
 * fragment's view. The splash view is built on the resulting fragment manager. On destroy it
 * notifies the server process over IPC and unregisters the app's message handler.
 */
package com.mpaas.mriver.integration.halfscreen.embed;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.BaseAppContext;
import com.alibaba.ariver.app.activity.DefaultFragmentManager;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.ipc.ClientMsgReceiver;
import com.alibaba.ariver.app.ipc.IpcClientUtils;
import com.alibaba.ariver.app.ui.DefaultViewSpecProvider;
import com.mpaas.mriver.integration.view.splash.SplashViewWithEntryInfo;

public class EmbedNebulaAppContext extends BaseAppContext {

  private static final String TAG = "EmbedNebulaAppContext";

  private ViewSpecProvider mViewSpecProvider;
  private SplashView mSplashView;
  private Fragment embedFragmentContainer;
  private int childFragmentContainerId;
  private int tabContainerId;
  private ViewGroup tabContainer;

  public EmbedNebulaAppContext(App app, FragmentActivity activity,
      Fragment embedFragmentContainer, int childFragmentContainerId, int tabContainerId) {
    super(app, activity, childFragmentContainerId, tabContainerId);
    this.tabContainerId = tabContainerId;
    this.embedFragmentContainer = embedFragmentContainer;
    this.childFragmentContainerId = childFragmentContainerId;
    mViewSpecProvider = new DefaultViewSpecProvider(activity);
    // Replaces the manager with one bound to the embedding fragment. This must happen before the
    // splash view, which uses its inner manager.
    mFragmentManager = createFragmentManager();
    mSplashView = new SplashViewWithEntryInfo(mFragmentManager.getInnerManager(), app, null);
  }

  @Override
  protected IFragmentManager createFragmentManager(int containerId) {
    // Returns null; the usable manager is built by the no-argument overload called in the
    // constructor.
    return null;
  }

  protected IFragmentManager createFragmentManager() {
    return new DefaultFragmentManager(getApp(), childFragmentContainerId, embedFragmentContainer);
  }

  @Override
  protected ViewGroup getTabBarContainer(int tabContainerId) {
    // Cached after the first lookup. The fragment's view must exist when this is first called.
    if(tabContainer == null) {
      tabContainer = (ViewGroup) embedFragmentContainer.getView().findViewById(tabContainerId);
    }
    return tabContainer;
  }

  @Override
  public ViewSpecProvider getViewSpecProvider() {
    return mViewSpecProvider;
  }

  @Override
  public SplashView getSplashView() {
    return mSplashView;
  }

  @Override
  protected void onDestroy() {
    // Reads the app's id, node id and start token before mApp is cleared on the last line.
    Bundle params = new Bundle();
    params.putString("appId", getApp().getAppId());
    params.putLong("nodeId",getApp().getNodeId());
    IpcClientUtils.sendMsgToServerByApp(getApp(), 2, params);
    ClientMsgReceiver.getInstance().unRegisterAppHandler(mApp.getStartToken());
    mApp = null;
  }
}
