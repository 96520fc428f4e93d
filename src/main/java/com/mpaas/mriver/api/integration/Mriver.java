/*
 * Static entry point that sets up the mini-program container and forwards launches, configuration,
 * proxies, extension registration and fragment creation to the underlying runtime. init records
 * the application context in every process but starts MRSetupComposer only in the main process,
 * and hasInit and isInitializing read that composer's static flags. startApp and startMixApp pick
 * a Context (the given activity, then the top activity, then the application context) before
 * handing off to RVMain or the cube launcher. The config helpers write through setConfig into
 * MRInherentConfig, and registerPoint goes through RVProxy's extension registry.
 */
package com.mpaas.mriver.api.integration;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.mpaas.mriver.api.cube.MriverCube;
import com.mpaas.mriver.api.init.MriverInitParam;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.mpaas.mriver.integration.config.MRInherentConfig;
import com.mpaas.mriver.integration.single.SingleFragmentBase;

import java.util.ArrayList;
import java.util.List;

public final class Mriver {


    private static final String TAG = "Mriver";

    /**
     * Not instantiable, so every member of this class is used statically.
     */
    private Mriver() {

    }

    /**
     * 初始化小程序容器（使用默认参数）
     * @param app 启动 application 示例
     */
    public static void init(Application app) {
        // Delegates with MriverInitParam.getDefault(), the same fallback the two-argument form
        // applies when param is null.
        init(app, MriverInitParam.getDefault());
    }

    /**
     * 初始化小程序容器
     * @param app 启动 application 示例
     * @param param 初始化参数
     */
    public static void init(Application app, MriverInitParam param) {

        // Runs before the process check, so the application context is recorded in every process,
        // including those where the rest of init is skipped.
        ProcessUtils.setAppContext(app);

        // Outside the main process init returns here, so only the main process starts
        // MRSetupComposer.
        if (!ProcessUtils.isMainProcess()) {
            return;
        }
        // Repeated calls are ignored while a setup is running or after it has finished, so the
        // first call's application and logging flag are the ones used.
        if (hasInit() || isInitializing()) {
            return;
        }
        if (param == null) {
            param = MriverInitParam.getDefault();
        }

        // Only isEnableLog is taken from param; nothing else it holds is passed on here.
        MRSetupComposer.current()
                .setApplication(app)
                .enableLogging(param.isEnableLog())
                .init();
    }

    /**
     * 容器是否已初始化
     * @return true-已初始化，false-未初始化
     */
    public static synchronized boolean hasInit() {
        // Reads MRSetupComposer's static flag; synchronized on the Mriver class, the same lock
        // isInitializing uses.
        return MRSetupComposer.initialized;
    }

    /**
     * 容器是否在初始化中
     * @return true-初始化中，false-未在初始化中
     */
    public static synchronized boolean isInitializing() {
        return MRSetupComposer.isInitializing;
    }

    /**
     * 设置用户标识
     * @param userId 用户标识
     */
    public static void setUserId(String userId) {
        // Stores the id in the logging context, and getUserId reads it back from the same place.
        LoggerFactory.getLogContext().setUserId(userId);
    }

    /**
     * 获取用户标识
     * @return 用户标识
     */
    public static String getUserId() {
        return LoggerFactory.getLogContext().getUserId();
    }

    /**
     * 启动小程序
     * @param appId appId
     */
    public static void startApp(String appId) {
        // With no activity, the four-argument startApp falls back to the top activity or else the
        // application context.
        startApp(null, appId, new Bundle());
    }

    /**
     * 启动小程序
     * @param activity activity
     * @param appId appId
     */
    public static void startApp(Activity activity, String appId) {
        startApp(activity, appId, new Bundle());
    }

    /**
     * 启动小程序
     * @param activity activity
     * @param appId appId
     * @param appLinkBundle 参考startApp
     */
    public static void startApp(Activity activity, String appId, Bundle appLinkBundle) {
        startApp(activity, appId, appLinkBundle, null);
    }

    /**
     * 启动小程序
     * @param activity activity
     * @param appId appId
     * @param appLinkBundle startApp 时携带的参数
     * @param extraInfo other params
     */
    public static void startApp(Activity activity, String appId, Bundle appLinkBundle, Bundle extraInfo) {
        // Activity extends ContextWrapper, so a caller's activity is used as the launch context
        // directly.
        ContextWrapper context = activity;
        // 未传入 activity 时使用栈顶 activity，仍为空则退回到 application context
        if (activity == null) {
            activity = MRSetupComposer.current().getTopActivity();
            context = activity;
        }
        // Reached when no activity was passed and no top activity exists; the launch still
        // proceeds with the application context instead of failing.
        if (activity == null) {
            RVLogger.d(TAG, "startApp error, activity is null");
            context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        }
        // appLinkBundle and extraInfo are passed through unchanged; the shorter overloads supply
        // an empty Bundle and a null extraInfo.
        RVMain.startApp(context, appId, appLinkBundle, extraInfo);
    }

    /**
     * 启动混合小程序
     * @param activity activity
     * @param appId appId
     * @param appLinkBundle 参考startApp
     */
    public static void startMixApp(Activity activity, String appId, Bundle appLinkBundle, Bundle extraInfo) {
        // Only a non-empty appId starting with "0000" goes to the cube launcher; null, empty and
        // all other ids take the normal startApp path with its activity fallback. For example
        // "0000123" goes to MriverCube and "2021abc" to startApp.
        if (!TextUtils.isEmpty(appId) && appId.startsWith("0000")) {
            MriverCube.startCubeApp(activity, appId, appLinkBundle, extraInfo);
        } else {
            startApp(activity, appId, appLinkBundle, extraInfo);
        }
    }

    /**
     * 打开小程序内部核心能力埋点
     */
    public static void enableAPM() {
        // Both flags are stored as the string "YES" through setConfig, so they land in
        // MRInherentConfig like any other key.
        setConfig("h5_dslCloseCheckConfig", "YES");
        setConfig("enable_apm", "YES");
    }

    /**
     * 设置配置项
     * @param key Key
     * @param value MRConfig
     */
    public static void setConfig(String key, String value) {
        // enableAPM, forcePermissionCheck and enableCanvas2 all write their keys through this
        // method.
        MRInherentConfig.setConfig(key, value);
    }

    /**
     * forcePermissionCheck
     */
    public static void forcePermissionCheck() {
        setConfig("mriver_force_perm_check", "YES");
    }


    /**
     * 接口委托，请查看RVProxy相关Api
     * @param proxyClass
     * @param proxy
     * @param <T>
     */
    public static <T> void setProxy(final Class<T> proxyClass, final T proxy) {
        // Registers an eager proxy instance, while the LazyGetter overload below uses
        // RVProxy.setLazy instead.
        RVProxy.set(proxyClass, proxy);
    }


    /**
     * 延迟接口委托，请查看RVProxy相关Api
     * @param proxyClass
     * @param proxy
     * @param <T>
     */
    public static <T> void setProxy(Class<T> proxyClass, RVProxy.LazyGetter<T> proxy) {
        RVProxy.setLazy(proxyClass, proxy);
    }

    /**
     * 协议装载，请查看MRExtension相关Api
     * @param extensionClassName
     * @param points
     */
    public static void registerPoint(String extensionClassName, List<String> points) {
        // Delegates to the scoped overload with an empty scope string.
        registerPoint("", extensionClassName, points);
    }

    /**
     * 协议装载，请查看MRExtension相关Api
     * @param scope
     * @param extensionClassName
     * @param points
     */
    public static void registerPoint(String scope, String extensionClassName, List<String> points) {
        // Looks up the extension service through RVProxy on each call and adds one
        // ExtensionMetaInfo that binds the class name to the given point interface names.
        RVProxy
                .get(RVExtensionService.class)
                .getExtensionManager()
                .getExtensionRegistry()
                .register(new ExtensionMetaInfo(scope, extensionClassName, points));
    }


    /**
     * 开启原生Canvas2
     */
    public static void enableCanvas2() {
        // The canvas extension is bound to the load-result, resume and destroy app points, passed
        // by their class names.
        List<String> canvasPoints = new ArrayList<String>();
        canvasPoints.add(AppOnLoadResultPoint.class.getName());
        canvasPoints.add(AppResumePoint.class.getName());
        canvasPoints.add(AppDestroyPoint.class.getName());
        registerPoint("com.alipay.mobile.canvas.extension.CanvasNebulaExtension", canvasPoints);
        // The JSON value is stored as a raw string under the ta_nativeCanvas_android key.
        setConfig("ta_nativeCanvas_android", "{\"useNativeCanvas\":true, \"useBindingCanvas\": \"all\"}");
    }

    /**
     * 创建mriver framgent
     * @param activity Activity
     * @param appId appId
     * @param fragmentParams 参数
     * @param extras extra
     * @param callback callback
     * @param isSingle m-framework的方式，即single模式
     */
    public static void createFragment(Activity activity, String appId, Bundle fragmentParams, Bundle extras,
                                   FragmentCallback callback,
                                   boolean isSingle) {
        // Single mode builds the fragment here and calls init on it before the callback, so the
        // callback synchronously receives an initialized SingleFragmentBase.Main.
        if (isSingle) {
            // Instantiated with null arguments; the parameters are handed to init on the next line
            // rather than set as fragment arguments.
            Fragment fragment = Fragment.instantiate(activity, SingleFragmentBase.Main.class.getName(), null);
            ((SingleFragmentBase.Main)fragment).init(appId, fragmentParams, extras);
            if (callback != null) {
                callback.onFragmentCreate(fragment);
            }
        } else {
            // Otherwise RVMain creates the fragment and this adapter forwards it to the caller's
            // callback; in both branches a null callback simply drops the result.
            RVMain.createFragment(activity, appId, fragmentParams, extras, new RVMain.Callback() {
                @Override
                public void onFragmentCreate(Fragment fragment) {
                    if (callback != null) {
                        callback.onFragmentCreate(fragment);
                    }
                }
            });
        }
    }

    /**
     * Receives the fragment produced by createFragment, in either single or RVMain mode.
     */
    public interface FragmentCallback {
        /**
         * 创建成功
         * @param fragment fragment
         */
        void onFragmentCreate(Fragment fragment);
    }
}
