/*
 * Decides which activity hosts a mini-app launch and starts it, reusing a kept-alive instance when
 * it can. It also supplies the container fragment and the resource-preparation controller.
 * startClient reads the StartClientBundle from the intent and attaches an animation bean to its
 * scene params. It then does one of three things: brings an existing App with the same id to the
 * foreground, routes to a keep-alive activity class, or falls back to MriverActivityBase.Main.
 * createPrepareController builds a MainPrepareController whose step interceptors come from
 * getInterceptors.
 */
package com.mpaas.mriver.integration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.activity.ActivityAnimBean;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.mpaas.mriver.base.proxy.AppPrepareInterceptProxy;
import com.mpaas.mriver.base.view.proxy.ActivityAnimBeanProxy;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil;
import com.mpaas.mriver.integration.resource.MainPrepareController;
import com.mpaas.mriver.integration.resource.MriverPrepareInterceptor;

import java.util.ArrayList;
import java.util.List;

public class MriverStartClientProxy implements RVClientStarter {

    private static final String TAG = "AriverInt:StartClientProxy";

    @Override
    public Class<? extends Activity> startClient(final Context context, RVAppRecord appRecord, final Intent intent) {
        // The intent must carry a StartClientBundle under this key with non-null sceneParams,
        // because both are dereferenced without checks.
        final StartClientBundle clientBundle = intent.getParcelableExtra("ariverStartBundle");
        Bundle sceneParams = clientBundle.sceneParams;
        RVLogger.d(TAG, "sceneParams: " + BundleUtils.getBoolean(sceneParams, "needWaitIpc", false) + " "
                + BundleUtils.getLong(sceneParams, "ariverStartClientTime", 0L));
        // The animation bean is stored in sceneParams so it travels with the bundle: into a reused
        // app's moveToForeground bundle, and into the transition override after startActivity.
        sceneParams.putParcelable("ariverActivityAnimBean",
                RVProxy.get(ActivityAnimBeanProxy.class).getAnimBean(context, appRecord, clientBundle.startParams));
        // Only the top app with this id is a reuse candidate, and it is null when none is running.
        App app = RVProxy.get(AppManager.class).findTopAppById(clientBundle.appId);
        boolean keepAlive = MRKeepAliveUtil.enableKeepAlive(clientBundle.startParams);
        int dispatchDir = 0;
        Class activityClz = null;
        if (keepAlive) {
            // Reuse needs the app to have a live app context and MRKeepAliveUtil to accept the old
            // and new start params together.
            if (app != null && app.getAppContext() != null
                    && MRKeepAliveUtil.enableReuse(app, app.getStartParams(), clientBundle.startParams)) {
                Bundle bundle = new Bundle();
                // When the start params differ, the whole new startParams and sceneParams are
                // passed, and CLEAR_TOP_APP_WHEN_RESTART is set for the foregrounded app.
                if (!MRKeepAliveUtil.isStartParamsEqual(app.getStartParams(), clientBundle.startParams)) {
                    bundle.putParcelable("startParams", clientBundle.startParams);
                    bundle.putParcelable("sceneParams", sceneParams);
                    bundle.putString("CLEAR_TOP_APP_WHEN_RESTART", "true");
                } else {
                    if (clientBundle.startParams != null) {
                        // A copy is edited so that clientBundle.startParams stays intact for the
                        // normal start path if the move is refused. Without a page refresh the
                        // page key is dropped from the copy; with one, CLEAR_TOP_APP_WHEN_RESTART
                        // is set instead.
                        Bundle bundle2 = new Bundle(clientBundle.startParams);
                        if (!MRKeepAliveUtil.needRefreshPage(clientBundle, app)) {
                            bundle2.remove("page");
                        } else {
                            bundle.putString("CLEAR_TOP_APP_WHEN_RESTART", "true");
                        }
                        bundle.putParcelable("startParams",
                                bundle2);
                    }
                    bundle.putParcelable("sceneParams", sceneParams);
                }
                // The bundle is sent carrying the running app's start token in place of the new
                // one. If moveToForeground returns false, the new token is put back before the
                // normal start continues.
                long token = clientBundle.startToken;
                clientBundle.startToken = app.getStartToken();
                bundle.putParcelable("ariverStartBundle", clientBundle);
                RVLogger.d(TAG, "reset retain startToken: " + app.getStartToken());
                // When the running app accepts the move, no activity is started here; the class of
                // the app's stack base activity is returned instead.
                boolean useLaunch = app.getAppContext().moveToForeground(context, bundle);
                if (useLaunch) {
                    return MRKeepAliveUtil.getAppBaseStackActivityClass(app, true);
                }
                clientBundle.startToken = token;
            }
            // A non-null class means a dedicated keep-alive activity is available. Its name is
            // recorded in startParams under stackBaseActClazz, and the intent flags are adjusted
            // for it.
            activityClz = MRKeepAliveUtil.hasKeepAliveClass();
            if (activityClz != null) {
                MRKeepAliveUtil.checkBaseMainActivity();
                if (clientBundle.startParams != null) {
                    clientBundle.startParams.putString("stackBaseActClazz", activityClz.getName());
                }
                MRKeepAliveUtil.setIntentFlags(context, intent);
            }
        }
        // Default host path: Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
        // non-Activity context. dispatchDir is 0 on this path and 1 on the keep-alive class path.
        if (activityClz == null) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activityClz = MriverActivityBase.Main.class;
            dispatchDir = 0;
        } else {
            dispatchDir = 1;
        }

        intent.setClass(context, activityClz);
        RVLogger.d(TAG, "sceneParams before startActivity: " + BundleUtils.getBoolean(sceneParams, "needWaitIpc", false) + " "
                + BundleUtils.getLong(sceneParams, "ariverStartClientTime", 0L));
        final int finalDispatchDir = dispatchDir;
        try {
            context.startActivity(intent);
            // The stored enter/exit animation is applied right after startActivity only on the
            // keep-alive path, and only when the caller is an Activity.
            if (finalDispatchDir != 0) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    StartClientBundle bundle = clientBundle;
                    ActivityAnimBean animBean = BundleUtils.getParcelable(bundle.sceneParams, "ariverActivityAnimBean");
                    if (animBean != null) {
                        activity.overridePendingTransition(animBean.enter, animBean.exit);
                    }
                }
            }
        } catch (Throwable e) {
            // If starting throws on the current thread, the same intent is started once more on
            // the main thread.
            RVLogger.w(TAG, "", e);
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
        // With keep-alive on, checkDestroyAliveApp is handed the top app found earlier, which may
        // be null.
        if (keepAlive) {
            MRKeepAliveUtil.checkDestroyAliveApp(app);
        }
        return activityClz;
    }

    @Override
    public Fragment createFragment(Context context, RVAppRecord appRecord, Bundle fragmentArgs) {
        // Every container fragment is an instance of MriverFragmentBase.Main built with the given
        // arguments.
        return Fragment.instantiate(context, MriverFragmentBase.Main.class.getName(), fragmentArgs);
    }

    @Override
    public PrepareController createPrepareController(PrepareContext prepareContext, PrepareCallback callback) {
        // No prepare controller is created for app id 20000067; HalfScreenNavUtils opens H5 pages
        // under this same id.
        if ("20000067".equals(prepareContext.getAppId())) {
            return null;
        }
        MainPrepareController controller = new MainPrepareController(prepareContext, callback);
        controller.setInterceptors(getInterceptors());
        return controller;
    }

    protected List<StepInterceptor> getInterceptors() {
        // MriverPrepareInterceptor always comes first. A second interceptor is appended only when
        // AppPrepareInterceptProxy is registered and returns non-null, so the list holds one or
        // two entries.
        List<StepInterceptor> interceptors = new ArrayList<>(1);
        interceptors.add(new MriverPrepareInterceptor());
        AppPrepareInterceptProxy appPrepareInterceptProxy = RVProxy.get(AppPrepareInterceptProxy.class);
        if (appPrepareInterceptProxy != null) {
            StepInterceptor stepInterceptor =  appPrepareInterceptProxy.createInterceptor();
            if (stepInterceptor != null) {
                interceptors.add(stepInterceptor);
            }
        }
        return interceptors;
    }

}
