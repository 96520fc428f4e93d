/*
 * Router module for the app. initialize first registers a HomeNavigator and the two action strings
 * under this class's canonical name. Then, if the launch bundle carries "envTag", it initialises
 * the AtlasManager environment and copies its debug flag and environment into WebConstants.
 * HomeNavigator turns each start call into an Intent; only the home action gets a target,
 * PortalActivity. The shorter start overloads funnel into the four-argument one with flags -1,
 * meaning no extra flags.
 */
package com.cytavel.atlas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytavel.android.component.logger.core.Logger2;
import com.cytavel.atlas.config2.AtlasManager;
import com.cytavel.atlas.config2.EnvConfig;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.bundlelibrary.web.WebConstants;
import com.cytavel.routerprotocol.BaseRouterModule;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

public class AppModule extends BaseRouterModule {
    /**
     * app模块名称
     */
    private static final String MODULE_NAME = AppModule.class.getCanonicalName();

    /**
     * 获取home router
     */
    private static final String HOME_ACTION = "module.action.app.home";
    /**
     * 获取home tab router
     */
    private static final String TAB_INFO_ACTION = "module.action.app.tabinfo";
    /**
     * 跳转PortalActivity
     */
    public static final Class<? extends Activity> PORTAL_ACTIVITY = PortalActivity.class;

    private void registerModule(Application application) {

        // The logged value is true when application is null.
        Logger2.log("AppModule,onCreate", "this ==" + toString() + ",mApplication == " + (application == null));
        //注册module
        registerNavigator(MODULE_NAME, new HomeNavigator());
        List<String> actions = new ArrayList<>();
        actions.add(HOME_ACTION);
        actions.add(TAB_INFO_ACTION);
        // Both actions are announced for this module, but only HOME_ACTION gets a target class in
        // HomeNavigator.start.
        registerActions(MODULE_NAME, actions);
    }

    // 根据启动参数中的环境标识初始化环境配置
    private void configureEnvironment(Application application, Bundle bundle) {
        // Without envTag this path never calls AtlasManager.init, so getConfig stays null unless
        // some other caller initialises it.
        if (bundle != null && bundle.containsKey("envTag")) {
            String envTag = bundle.getString("envTag");

            // init only builds a config on its first call, so a later envTag does not replace an
            // existing one; the package name is passed as the channel.
            AtlasManager.getInstance().init(envTag, application.getPackageName());

            EnvConfig envConfig = AtlasManager.getInstance().getConfig();

            //配置WebView Constants
            WebConstants.setDebug(envConfig.isNonProduction());
            WebConstants.setEnvironment(envConfig.getEnvironment());
        }
    }

    @Override
    public void initialize(Application application, Bundle bundle) {
        // Registration runs before the environment setup, and does not depend on the bundle.
        registerModule(application);
        configureEnvironment(application, bundle);
    }

    /**
     * 实现home模块
     */
    private static class HomeNavigator implements Navigator {

        private static Intent createIntent(Bundle extras, int flags) {
            Intent intent = new Intent();
            if (extras != null) {
                intent.putExtras(extras);
            }
            // -1 is the "no flags" value passed by the shorter overloads; any other value is added
            // to the intent.
            if (flags != -1) {
                intent.addFlags(flags);
            }
            return intent;
        }

        @Override
        public void start(Context context, String action, Bundle extras, int flags) {
            Intent intent = createIntent(extras, flags);
            // The action must be non-null, because switching on a null String throws
            // NullPointerException.
            String host = action;
            //根据host判断需要加载那个模块
            switch (host) {
                // 主界面
                case HOME_ACTION:
                    intent.setClass(context, PORTAL_ACTIVITY);
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing PortalActivity:
                    // activities above it are closed and it receives the intent instead of being
                    // recreated.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    break;
            }
            context.startActivity(intent);
        }

        @Override
        public void start(Context context, String path, Bundle extras) {
            start(context, path, extras, -1);
        }

        @Override
        public void start(Context context, String routePath) {
            start(context, routePath, null);
        }

        @Override
        public boolean requestRemote(Context context, String path, Bundle bundle, IRespones respones) {
            // Remote requests are never handled by this module.
            return false;
        }
    }
}
