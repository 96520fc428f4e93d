/*
 * Gathers static entry points for the mPaaS container: looking up the Bifrost service through
 * Router, setting up the Quinoxless framework, configuring keep-alive and installing a framework
 * provider that starts mPaaS on demand.
 */
package com.cytavel.bifrost.services;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.core.impl.MPInit;
import com.mpaas.mriver.integration.keepalive.MRKeepAlive;
import com.sankuai.waimai.router.Router;

import java.util.ArrayList;
import java.util.List;

public class BiFrostServiceManager {

    public static IBifrostService getBiFrostService() {
        return Router.getService(IBifrostService.class, "BiFrostServiceImpl");
    }

    public static void initMPaasWithOtherProcess(Application application) {
        QuinoxlessFramework.setup(application);
        QuinoxlessFramework.init();
    }

    public static void initKeepAlive(Activity app) {
        // These activity class names are passed to MRKeepAlive together with whether the given
        // activity has reached STARTED.
        List<String> multiActivityName = new ArrayList<>();
        multiActivityName.add("com.jingyao.easybike.wxapi.WXEntryActivity");
        multiActivityName.add("com.jingyao.easybike.wxapi.WXPayEntryActivity");
        // 下面的按业务实际场景
        multiActivityName.add("com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity");
        multiActivityName.add("com.yanzhenjie.permission.PermissionActivity");
        multiActivityName.add("com.alipay.sdk.app.AlipayResultActivity");

        MRKeepAlive.init(app, isStart(app), multiActivityName);
    }

    public static void setmPaasFrameworkProvider(Application app) {
        H5Utils.setFrameworkProvider(() -> {
            // mPaaS is initialized on first demand; the call that triggers the initialization
            // returns false, and calls made once it has finished return true.
            if (!MPInit.getInstance().hasInit()) {
                getBiFrostService().initMPaaS(app, true);
                return false;
            }
            return true;
        });
    }

    /**
     * True only for a LifecycleOwner in at least the STARTED state; a null activity, one that is
     * not a LifecycleOwner, or any thrown error gives false.
     */
    private static boolean isStart(Activity activity) {
        if (activity == null) {
            return false;
        } else {
            try {
                if (activity instanceof LifecycleOwner) {
                    Lifecycle lifecycle = ((LifecycleOwner)activity).getLifecycle();
                    return lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return false;
        }
    }
}
