/*
 * App context for one App hosted in a FragmentActivity. It builds the splash view, sets the
 * recent-tasks title and icon, and finds the tab bar and fragment containers in the activity
 * layout. It also decides whether the app may move to background or foreground under keep-alive.
 * Both moves are refused for a missing or destroyed app, and unless the activity is task root or
 * MRKeepAliveUtil supports fragment keep-alive; MRKeepAliveUtil then performs the move. The tab
 * container is found lazily and cached, and reAttachTabbar moves an existing tab bar into a
 * freshly found container.
 */
package com.mpaas.mriver.integration.app;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.BaseAppContext;
import com.alibaba.ariver.app.activity.DefaultFragmentManager;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.system.SystemUtils;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil;
import com.mpaas.mriver.integration.view.splash.SplashViewWithEntryInfo;

public class NebulaAppContext extends BaseAppContext {

    private static final String TAG = "MrAriverInt:NebulaAppContext";

    private SplashView mSplashView;
    private ViewGroup mTabContainer;
    /**
     * Stack base activity class, which this class only stores and returns.
     */
    private Class mStackBaseActivity;

    public NebulaAppContext(App app, FragmentActivity activity) {
        super(app, activity, 0, 0);
        // The splash view and the task info are built from the AppModel and EntryInfo read from
        // the app's scene params under appInfo and entryInfo; either may be null.
        AppModel appModel = BundleUtils.getParcelable(app.getSceneParams(), "appInfo");
        mSplashView = new SplashViewWithEntryInfo(getFragmentManager().getInnerManager(), app, appModel);
        postInitTaskInfo(BundleUtils.<EntryInfo>getParcelable(app.getSceneParams(), "entryInfo"));
    }

    // 设置最近任务列表中显示的标题和图标
    private void postInitTaskInfo(final EntryInfo entryInfo) {
        // Skipped on device types flagged by SystemUtils. Otherwise it runs only on API 21 or
        // later, with an EntryInfo present, and when this activity is the task root.
        if (SystemUtils.isXiaoPeng() || SystemUtils.isGenie()) {
            RVLogger.d(TAG, "skip postInitTaskInfo!");
            return;
        }
        RVLogger.d(TAG, "try postInitTaskInfo: " + entryInfo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && entryInfo != null && getActivity().isTaskRoot()) {
            // Runs on the idle executor, so the activity may already be finishing and is checked
            // first. Without an icon url, only the title is set. Otherwise the image is loaded
            // asynchronously, and the callback checks the activity again before setting the
            // description. Exceptions are only logged.
            ExecutorUtils.execute(ExecutorType.IDLE, new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        if (TextUtils.isEmpty(entryInfo.iconUrl)) {
                            ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(entryInfo.title, null, 0);
                            getActivity().setTaskDescription(description);
                            return;
                        }
                        H5ImageUtil.loadImage(entryInfo.iconUrl, getApp().getAppId(), new H5ImageListener() {
                            @Override
                            public void onImage(Bitmap bitmap) {
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(entryInfo.title, bitmap, 0);
                                getActivity().setTaskDescription(description);
                            }
                        });
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }
                }
            });
        }
    }

    @Override
    public SplashView getSplashView() {
        return mSplashView;
    }

    @Override
    protected ViewGroup getTabBarContainer(int appId) {
        // Looked up in the activity layout once, then cached.
        if (mTabContainer == null) {
            mTabContainer = (ViewGroup) getActivity().findViewById(MriverResourceIds.id.tab_container);
        }
        return mTabContainer;
    }

    @Override
    protected IFragmentManager createFragmentManager(int appId) {
        // Fragments go into the fragment_container view of the hosting activity.
        return new DefaultFragmentManager(getApp(), MriverResourceIds.id.fragment_container, getActivity());
    }

    @Override
    public boolean moveToBackground() {
        if (getApp() == null || getApp().isDestroyed()) {
            return false;
        }
        boolean canMoveToBackground = this.isTaskRoot() || MRKeepAliveUtil.supportFragmentAlive();
        if (!canMoveToBackground) {
            RVLogger.d(TAG, "moveToBackground canMoveToBackground false");
            return false;
        }
        // An app started with a degrade url is never kept in the background.
        boolean startWithDegradeUrl = BundleUtils.getBoolean(getApp().getStartParams(), "startWithDegradeUrl", false);
        if (startWithDegradeUrl) {
            RVLogger.d(TAG, "moveToBackground EXTRA_PREPARE_START_WITH_DEGRADE_URL");
            return false;
        }
        if (getApp() == null) {
            return false;
        }
        // Keep-alive must be enabled in the start params, and the app must have launched without a
        // white screen. For example, launched true and whiteScreen false keeps it alive; every
        // other combination returns false.
        boolean enableKeepAlive = MRKeepAliveUtil.enableKeepAlive(getApp().getStartParams());
        if (enableKeepAlive) {
            // 开启保活时，小程序退到后台，如果没正常启动过或者发生了白屏则不做保活
            boolean hasLaunch = getApp().getBooleanValue("miniappHasLaunched");
            boolean hasWhiteScreen = getApp().getBooleanValue("whiteScreenHappened");
            RVLogger.d(TAG, "miniapp has launched: " + hasLaunch + " whitescreen: " + hasWhiteScreen);
            if (hasLaunch && !hasWhiteScreen) {
                enableKeepAlive = true;
            } else {
                enableKeepAlive = false;
            }
        }
        RVLogger.d(TAG, "moveToBackground enableKeepAlive = " + enableKeepAlive);
        if (enableKeepAlive) {
            return MRKeepAliveUtil.moveToBackground(getApp(), getActivity());
        }
        return false;
    }

    @Override
    public boolean moveToForeground(Context context, Bundle bundle) {
        if (getApp() == null || getApp().isDestroyed()) {
            return false;
        }
        boolean canMoveToBackground = this.isTaskRoot() || MRKeepAliveUtil.supportFragmentAlive();
        if (!canMoveToBackground) {
            RVLogger.d(TAG, "moveToForeground canMoveToBackground: false");
            return false;
        }
        if (getApp() == null) {
            return false;
        }
        boolean enableKeepAlive = MRKeepAliveUtil.enableKeepAlive(getApp().getStartParams());
        // Unlike moveToBackground, this checks only the white-screen flag, not the launched flag.
        // A true result lets MriverStartClientProxy skip starting a new activity.
        boolean hasWhiteScreen = getApp().getBooleanValue("whiteScreenHappened");
        if (hasWhiteScreen) {
            enableKeepAlive = false;
            RVLogger.d(TAG, "moveToForeground hasWhiteScreen true set enableKeepAlive==false");
        }
        RVLogger.d(TAG, "moveToForeground moveToBackground enableKeepAlive = " + enableKeepAlive);
        if (enableKeepAlive) {
            return MRKeepAliveUtil.moveToForeground(context, getActivity(), bundle);
        }
        return false;
    }

    @Override
    public Class getStackBaseActivity() {
        return mStackBaseActivity;
    }

    @Override
    public void setStackBaseActivity(Class baseActivityClz) {
        this.mStackBaseActivity = baseActivityClz;
    }

    /**
     * Refreshes the cached container from the current layout. If the old container held a tab bar,
     * its first child moves over and the old visibility and background are copied. The child is
     * removed before addView because a view can have only one parent.
     */
    public void reAttachTabbar() {
        ViewGroup viewGroup = mTabContainer;
        mTabContainer = (ViewGroup) getActivity().findViewById(MriverResourceIds.id.tab_container);
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            View tabBar = viewGroup.getChildAt(0);
            viewGroup.removeView(tabBar);
            mTabContainer.addView(tabBar);
            mTabContainer.setVisibility(viewGroup.getVisibility());
            mTabContainer.setBackground(viewGroup.getBackground());
        }
    }

}
