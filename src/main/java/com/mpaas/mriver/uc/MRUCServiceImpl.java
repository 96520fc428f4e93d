/*
 * Implements the UC web kernel service: it reports whether the kernel is usable, resolves the core
 * library path, starts kernel initialization and creates UCWebView instances for pages. Path
 * lookup and initialization both go to a chooser fetched from RVProxy, with MRDefaultUCInitChooser
 * as the fallback when none is registered. Both init overloads end in the five-argument one, which
 * runs RVInitializer.init before it looks up the chooser.
 */
package com.mpaas.mriver.uc;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.integration.kernel.WebKernelDynamicProxy;
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;
import com.mpaas.mriver.nebula.api.uc.MRUCService;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.uc.webview.UCWebView;

public class MRUCServiceImpl extends MRUCService {

    @Override
    public boolean hasUCBundle() {
        // 是否有UC依赖
        if ("yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mr_uc_dynamic", ""))) {
            // 支持UC动态化
            WebKernelDynamicProxy proxy = RVProxy.get(WebKernelDynamicProxy.class);
            if (null != proxy) {
                return proxy.isKernelAvailable();
            }
        }
        return true;
    }

    @Override
    public String getWebViewCoreSoPath() {
        // Uses the same lookup and fallback as init, and the path comes entirely from the chooser.
        MRUCInitChooserProxy chooser = RVProxy.get(null, MRUCInitChooserProxy.class, true);
        if (chooser == null) {
            // use default proxy.
            chooser = new MRDefaultUCInitChooser();
        }
        return chooser.getWebViewCoreSoPath();
    }

    @Override
    public boolean init(Context context, boolean isLocalPackage, Bundle param, int launchScene) {
        return init(context, isLocalPackage, param, launchScene, null);
    }

    @Override
    public boolean init(Context context, boolean isLocalPackage, Bundle param, int launchScene, MRUCInitCallback callback) {

        // The runtime is set up first, so the proxy lookup below happens after RVInitializer has
        // run.
        RVInitializer.init(context);
        MRUCInitChooserProxy chooser = RVProxy.get(null, MRUCInitChooserProxy.class, true);
        if (chooser == null) {
            // use default proxy.
            chooser = new MRDefaultUCInitChooser();
        }

        // The mode only picks a debug log line (0 mriver, 1 nebula, 2 other), and any other value
        // logs nothing; initialization continues through triggerInit in every case.
        switch(chooser.getUCInitMode()) {
            case 0:
                RVLogger.d("MRUCService", "init uc by mriver");
                break;
            case 1:
                RVLogger.d("MRUCService", "init uc by nebula");
                break;
            case 2:
                RVLogger.d("MRUCService", "init uc by other");
                break;
            default:
                break;
        }

        // The result and any use of callback come entirely from the chooser.
        return chooser.triggerInit(context, isLocalPackage, param, launchScene, callback);
    }

    /**
     * Each call returns a new UCWebView bound to the given page.
     */
    @Override
    public APWebView createWebView(Context context, boolean nestedScroll, Page page) {
        return new UCWebView(context, page);
    }

}
