/*
 * Runs app start-up in phases that are gated on the user's privacy consent. attachBaseContext
 * records timing and stores the base context. onCreate runs realCreate only if consent is already
 * stored; otherwise onUserPrivacy(true) runs it later. realCreate sets the router scheme, detects
 * the main process, and resolves the environment tag and release flag that every later task
 * receives. It then installs start-up protection and the crash handler, and queues main-process
 * start-up tasks and deferred idle tasks. Launch timestamps go into LaunchTimeRecorder's static
 * fields, and LaunchManager traces bracket each phase.
 */
package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.cytavel.executor.AppExecutors;
import com.efs.sdk.launch.LaunchManager;
import com.cytavel.atlas.LaunchTimeRecorder;
import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.atlas.application.task.AbTestTask;
import com.cytavel.atlas.application.task.AdvertTask;
import com.cytavel.atlas.application.task.AnnouncementTask;
import com.cytavel.atlas.application.task.ApmTask;
import com.cytavel.atlas.application.task.AppEnvironmentTask;
import com.cytavel.atlas.application.task.ChatTask;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.atlas.application.task.DeepLinkTask;
import com.cytavel.atlas.application.task.DelayActionQueueInitTask;
import com.cytavel.atlas.application.task.DnsCacheTask;
import com.cytavel.atlas.application.task.H5OfflineTask;
import com.cytavel.atlas.application.task.HLRouterNetTask;
import com.cytavel.atlas.application.task.HLRouterTask;
import com.cytavel.atlas.application.task.HelloAllPayTask;
import com.cytavel.atlas.application.task.HelloCacheTask;
import com.cytavel.atlas.application.task.LazyModuleTask;
import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.atlas.application.task.RemoveWebViewCacheTask;
import com.cytavel.atlas.application.task.SNInitTask;
import com.cytavel.atlas.application.task.TangramInitTask;
import com.cytavel.atlas.application.task.UbtTask;
import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.atlas.application.task.asyn.ActivityLifecycleTask;
import com.cytavel.atlas.application.task.asyn.BundleLibraryTask;
import com.cytavel.atlas.application.task.asyn.ConstrictModuleTask;
import com.cytavel.atlas.application.task.asyn.DeviceInfoTask;
import com.cytavel.atlas.application.task.asyn.MapTask;
import com.cytavel.atlas.application.task.asyn.PushTask;
import com.cytavel.atlas.application.task.asyn.ResourceTask;
import com.cytavel.atlas.application.task.asyn.UpdateLibTask;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.callback.HomeStartupTasks;
import com.cytavel.atlas.utils.ActivityCallbacks;
import com.cytavel.atlas.utils.BaseContextUtils;
import com.cytavel.atlas.utils.PrivacyAgreementStore;
import com.cytavel.atlas.utils.MainProcessChecker;
import com.cytavel.bifrost.services.BiFrostConfig;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.deviceinfo.OaidManager;
import com.cytavel.doraemonkitnoop.DebugToolkit;
import com.cytavel.h5offline.update.UpdateSwitch;
import com.cytavel.hotfix.reporter.ReporterFactory;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.router.SchemeRouter;
import com.cytavel.startup.AppContextHolder;
import com.cytavel.startup.util.DelayInitDispatcher;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.startupprotect.crash.CrashHandler;
import com.cytavel.startupprotect.protection.ProtectionManager;

public abstract class CytaVelApp extends App {

    private String envTag;
    /**
     * Set in onCreate before the consent check, so it is available even when realCreate has not
     * run yet.
     */
    public static CytaVelApp cytaVelApp;
    private boolean isRelease;
    /**
     * Stays false until realCreate sets it, so initUMeng and initNormalTask must run after that
     * assignment.
     */
    private boolean isMainProcess = false;

    public CytaVelApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        // Opens a begin/end trace pair; the matching end call is the last step of this method.
        LaunchManager.onTraceApp(getApplication(), "app_attachBaseContext", true);
        super.onBaseContextAttached(base);
        LaunchTimeRecorder.attachBaseContextMillis = System.currentTimeMillis();
        BaseContextUtils.attach(base);
        LaunchManager.onTraceApp(getApplication(), "app_attachBaseContext",false);
    }

    @Override
    public void onCreate() {
        LaunchManager.onTraceApp(getApplication(), "app_onCreate", true);
        LaunchTimeRecorder.applicationBeginMillis = System.currentTimeMillis();
        super.onCreate();
        cytaVelApp = this;
        Boolean isAgree = PrivacyAgreementStore.isUserAgreedPrivacy(getAppContext());
        if (isAgree) {
            realCreate();
        }
        LaunchManager.onTraceApp(getApplication(), "app_onCreate" ,false);
    }

    /**
     * Runs first in realCreate, so Lottie reports raised by any later start-up step already go to
     * this logger.
     */
    private static void setLottieFailureHandler() {
        try {
            // Registers Lottie's logger, which takes every failure Lottie reports and treats it as
            // handled; any error while registering is only printed so startup goes on.
            com.airbnb.lottie.utils.Logger.setInstance(new com.airbnb.lottie.LottieLogger() {

                @Override
                public void debug(String message) {
                }

                @Override
                public void debug(String message, Throwable t) {
                }

                @Override
                public void warning(String message) {
                }

                @Override
                public void warning(String message, Throwable t) {
                }

                @Override
                public void error(String message, Throwable t) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: isMainProcess must be set before initUMeng, and envTag and isRelease must
     * be set before the task lists, which take them as constructor arguments.
     */
    private void realCreate() {
        setLottieFailureHandler();
        configRouterScheme();
        isMainProcess = MainProcessChecker.isMainProcess(getApplication());
        // Runs before envTag exists; it depends only on isMainProcess and the stored consent.
        initUMeng(getAppContext());
        registerActivityLifecycleCallbacks(new ActivityCallbacks());
        // The subclass supplies the tag, and the debug toolkit may replace it. If the toolkit
        // returns null or throws anything, the value from initEnv stays.
        envTag = initEnv();
        try {
            DebugToolkit.install(getApplication());
            String debugEnv = DebugToolkit.overrideEnv(envTag);
            if (debugEnv != null) {
                envTag = debugEnv;
            }
        } catch (Throwable ignore) {
        }
        // Only the exact tag "pro" counts as release. For example, "uat" gives isRelease false, so
        // start-up protection is initialised with true.
        isRelease = "pro".equals(envTag);
        // Start-up protection counts this start until the home page reports it got through.
        ProtectionManager.init(getApplication(), !isRelease);
        ProtectionManager.onAppStart();
        CrashHandler.INSTANCE.install();
        initChatStatistics();
        initNormalTask();
        initIdleTask();
        // Recorded only when realCreate runs, so without consent this timestamp is not set until
        // onUserPrivacy(true).
        LaunchTimeRecorder.applicationEndMillis = System.currentTimeMillis();
    }

    /**
     * Replaces the default "cytavel" scheme with "hellorover" so routed links use that scheme.
     */
    private void configRouterScheme() {
        SchemeRouter.INSTANCE.removeSupportedScheme("cytavel");
        SchemeRouter.INSTANCE.addSupportedScheme("hellorover");
        // Sets the WeChat app id on the shared BiFrostConfig and turns off its setMPaaSH5 and
        // setMPaaSPermission flags.
        BiFrostConfig config = BiFrostConfig.Companion.getInstance();
        config.setWxId("YOUR_WECHAT_APP_ID");
        config.setMPaaSH5(false);
        config.setMPaaSPermission(false);
    }

    /**
     * Only passes through to the superclass reporters.
     */
    @Override
    protected ReporterFactory getHelloTinkerReporters() {
        return super.getHelloTinkerReporters();
    }

    private void initNormalTask() {
        Application application = getApplication();
        // Runs in every process, before the main-process check, so the task manager and service
        // loader are initialised even where no start-up tasks are added.
        initTaskManager(application);
        AppContextHolder holder = AppContextHolder.with(application, isRelease);
        // Only the main process registers tasks. They are added in the order written, with the
        // WebView cache reset kept last, and start is then followed by finish.
        if (isMainProcess) {
            holder
                    .add(new RxPlugin())
                    .add(new DatabaseTask(envTag))
                    .add(new AppEnvironmentTask(envTag))
                    .add(new ChatTask(envTag, getApplication()))
                    .add(new UbtTask(isRelease, envTag))
                    .add(new NetTask(isRelease, envTag))
                    .add(new UriRouterTask(isRelease, envTag))
                    .add(new SNInitTask(isRelease, envTag))
                    .add(new AdvertTask(envTag))
                    .add(new HelloAllPayTask(isRelease, envTag))
                    .add(new DnsCacheTask())
                    .add(new ApmTask(envTag))
                    .add(new ConstrictModuleTask(envTag))
                    .add(new LogTask(isRelease))
                    .add(new TangramInitTask(isRelease, envTag))
                    .add(new MapTask(isRelease))
                    .add(new ResourceTask())
                    .add(new ActivityLifecycleTask())
                    .add(new BundleLibraryTask())
                    .add(new H5OfflineTask(isRelease, envTag))
                    .add(new AnnouncementTask(application))
                    .add(new UpdateLibTask(isRelease, envTag))
                    .add(new DeviceInfoTask())
                    .add(new HelloCacheTask())
                    .add(new HLRouterTask(application))
                    .add(new DateTimeInitTask())
                    .add(new AbTestTask(application, isRelease, envTag))
                    .add(PushTask.create())
                    .add(new StartupOptGrayTask(application))
                    .add(new DelayActionQueueInitTask())
                    //重置webview 缓存task，放在最后
                    .add(new RemoveWebViewCacheTask())
            ;
            holder.start();
            holder.finish();
        }
    }

    /**
     * Passes true to both initialisers, switches on every gray option, and allows the OAID manager
     * to use the clipboard.
     */
    private void initTaskManager(Context context) {
        TaskManager.initialize(context, true);
        HLPlatformServiceLoader.initialize(context, true);
        configGrayOpt(true);
        OaidManager.INSTANCE.setClipboardEnabled(true);
    }

    /**
     * One flag drives three switches: the config center, the H5 offline updater and the home
     * start-up tasks.
     */
    private void configGrayOpt(boolean enable) {
        ConfigCenterManager.setEnabled2(enable);
        UpdateSwitch.setEnabled(enable);
        HomeStartupTasks.setGrayEnable(enable);
    }

    /**
     * Has no main-process check, so these deferred tasks are queued in every process that runs
     * realCreate.
     */
    private void initIdleTask() {
        Application application = getApplication();
        new DelayInitDispatcher(application)
                //远程打开指定页面
                .addTask(new DeepLinkTask())
                .addTask(new LazyModuleTask(application))
                .addTask(new HLRouterNetTask(envTag))
                .start();
    }

    /**
     * Returns the environment tag that is passed to the tasks; "pro" marks a release build.
     */
    protected abstract String initEnv();

    /**
     * 埋点系统初始化
     */
    private void initUMeng(Context context) {
        // The UMTask runs on the background executor and only in the main process with stored
        // consent, so it never blocks onCreate.
        if (isMainProcess && PrivacyAgreementStore.isUserAgreedPrivacy(context)) {
            AppExecutors.background().execute(new UMTask(context));
        }
    }

    private void initChatStatistics() {

    }

    /**
     * Runs the deferred start-up once the user consents; a false answer leaves the app
     * uninitialised.
     */
    public void onUserPrivacy(Boolean isAgree) {
        if (isAgree) {
            realCreate();
        }
    }

    private void markLaunchStart() {
    }
}
