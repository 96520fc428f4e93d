/*
 * Hosts the home tab screen and starts it only after privacy consent. With stored consent it
 * initializes at once; otherwise a privacy fragment is shown, and agreeing runs the same
 * initialization. Initialization builds the home dialog chain and the presenter, overlays a splash
 * container and possibly a crash recovery view, then routes any scheme path in the launch intent.
 * The presenter calls back through the View2 methods: showRetry registers the tabs, while
 * showProgress and onAdvertFinished reattach the presenter. Each resume runs the start-up tasks;
 * finishing them releases a one-count latch that a background worker waits on before enabling
 * tracking on the presenter.
 */
package com.cytavel.atlas.business.portal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocationClient;
import com.efs.sdk.launch.LaunchManager;
import com.gyf.barlibrary.ImmersionBar;
import com.hello.rover.R;
import com.cytavel.advertbundle.splash.AdvertFinishCallback;
import com.cytavel.advertbundle.splash.SplashAdHelper;
import com.cytavel.android.component.logger.core.Logger2;
import com.cytavel.atlas.LaunchTimeRecorder;
import com.cytavel.atlas.application.CytaVelApp;
import com.cytavel.atlas.application.task.MpaasAndFaceTask;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.bifrost.UmLinkHandler;
import com.cytavel.atlas.business.portal.model.entity.DriverAbConfig;
import com.cytavel.atlas.business.portal.presenter.CrashRecoveryPresenter;
import com.cytavel.atlas.business.portal.view.DisasterRecoveryView;
import com.cytavel.atlas.business.portal.presenter.LegoBridgeInitializer;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter2;
import com.cytavel.atlas.business.portal.view.PetHomeTabView;
import com.cytavel.atlas.utils.PermissionRequester;
import com.cytavel.atlas.utils.PrivacyAgreementStore;
import com.cytavel.atlas.utils.ServiceNotifier;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow;
import com.cytavel.bundlelibrary.util.ContextUtils;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum;
import com.cytavel.middleware.tablibrary.listener.TabChangeListener;
import com.cytavel.middleware.tablibrary.listener.TabEntry;
import com.cytavel.middleware.tablibrary.manager.TabCenter;
import com.cytavel.middleware.tablibrary.manager.model.TabStyle;
import com.cytavel.platform.service.mainpage.MainPageLifeCycleObserver;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.router.Router;
import com.cytavel.routerprotocol.service.homepage.HomeTabRegistrar;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogHost;
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.cytavel.ui.widget.HMUIToast;
import com.eltatra.business.login.PrivacyFragment;

import app.cytavel.executor.ExecutorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.Unit;

/**
 * The presenter field is null until initComponents runs and again after onDestroy, so each
 * callback copies it into a local and null-checks that copy instead of reading the field twice.
 */
public class PortalActivity extends RegisterTabActivity implements AdvertFinishCallback, PortalPresenter.View2, HomeDialogHost {

    /**
     * Holds the time in milliseconds of the back press that showed the exit toast; the initial
     * zero makes the first press always show the toast.
     */
    private long lastBackPressTime = 0;
    private PortalPresenter presenter;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private View tabBarView;
    private FrameLayout splashContainer;
    private PrivacyFragment privacyFragment;
    private EasyBikePopWindow popWindow;
    private TabChangeListener tabListener;
    /**
     * Created with the activity, so it is usable before consent; it serves the crash check, the
     * start duration record and the storage clearing in onDestroy.
     */
    private CrashRecoveryPresenter portalHelper = new CrashRecoveryPresenter();

    /**
     * Created lazily with a count of one and never replaced, so once released it stays open and
     * later resumes do not wait on it again.
     */
    private CountDownLatch startupLatch;

    /** The home dialog steps the modules register (Interceptor2 by these names), in the order the home runs them. */
    private static final String[] HOME_DIALOG_STEPS = {"marketAd", "activityAppUsageScene", "helloCommand", "msgInform"};
    /**
     * Stays null until initComponents runs; showDialog and enqueueHomeDialogs must only be reached
     * after that.
     */
    private HomeDialogChainHandler homeDialogs;

    private Boolean created = false;

    private static String PLATFORM_TAG = "platform";
    private static String HOME_AUTH_EXPLAIN_KEY = "platform_HomeAuthExplain";
    /**
     * The stored flag that isPermissionAgreed reads.
     */
    private static String HOME_AUTH_EXPLAIN_AGREE_KEY = "platform_HomeAuthExplainAgree";
    private static String PORTAL_ON_CREATE_DURATION_KEY = "portalOnCreateDuration";

    /**
     * Overwritten in onCreate from the consent store before any branch reads it.
     */
    private boolean privacyAgreed = true;
    public boolean isReady = false;
    private HashMap<String, Boolean> stateMap = new HashMap<>();

    /**
     * Only logs the event; nothing is written into outState here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger2.log("PortalActivity: onSaveInstanceState");
    }

    /**
     * Forwards focus changes so the presenter can finish its launch handling; before consent or
     * after onDestroy there is no presenter and the call is skipped.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger2.info("fwc", "activity onWindowFocusChanged");

        if (presenter != null) {
            presenter.finishLaunch(hasFocus);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page trace starts before anything else so the timing covers the theme, the super
        // call and the content setup.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        created = true;
        // The theme must be set before super.onCreate and setContentView create any views, or they
        // would not pick it up.
        setTheme(R.style.AppTheme_NoTitleActivityNew);
        LaunchTimeRecorder.firstActivityCreateMillis = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // homeTabView is the field of the base tab activity, so the tab machinery uses this view.
        homeTabView = new PetHomeTabView(this);
        setContentView(homeTabView);
        privacyAgreed = PrivacyAgreementStore.isUserAgreedPrivacy(this);
        // Only the consented branch handles a pending widget intent; without consent only the
        // privacy fragment is shown.
        if (privacyAgreed) {
            // Passes the stored consent to the location SDK before initPortal builds anything that
            // might use it.
            AMapLocationClient.updatePrivacyAgree(this, true);
            AMapLocationClient.updatePrivacyShow(this, true, true);
            initPortal();
            handlePendingIntent();
        } else {
            showError3();
        }
    }

    /**
     * Runs either from onCreate or from the privacy agree callback. The reported duration is the
     * time since firstActivityCreateMillis. For example, a create at 1000 ms and a call at 1180 ms
     * report "180". On the agree path, the duration also covers the time the user spent on the
     * dialog.
     */
    private void initPortal() {
        reportStartupDuration(String.valueOf(System.currentTimeMillis() - LaunchTimeRecorder.firstActivityCreateMillis));
        initImmersionBar();
        LegoBridgeInitializer.registerLegoCallbacks();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Components come first, so the presenter and dialog chain exist before the splash or
        // intent routing can trigger callbacks.
        initComponents();
        splashContainer = new FrameLayout(this);
        // Added after the tab view, so the splash draws above it; onAdvertFinished later removes
        // it.
        addContentView(splashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SplashAdHelper.INSTANCE.showSplash(this, splashContainer);
        SplashAdHelper.startSplashWorker();
        // The recovery view is added last, so it lies above both the tab view and the splash.
        if (portalHelper.checkCrashRecovery(this)) {
            DisasterRecoveryView recoveryView = new DisasterRecoveryView(this);
            recoveryView.setOnClickRecover(recover -> {
                // Only a true choice triggers recovery; the Kotlin callback type requires
                // Unit.INSTANCE as the return value.
                if (recover) portalHelper.recoverFromCrash(this);
                return Unit.INSTANCE;
            });
            recoveryView.displayCrashed();
            addContentView(recoveryView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Routing happens last, once the presenter exists to take any resulting navigation.
        handleIntentExtras();
    }

    /**
     * Reads the "schemePath" extra and routes it. Any exception is swallowed, so a malformed
     * intent cannot break start-up or onNewIntent.
     */
    private void handleIntentExtras() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                Log.d("portal", "data - " + intent.getData());
                if (bundle != null) {
                    String transferRouterEvent = bundle.getString("schemePath");
                    Log.d("portal", "transferRouterEvent - " + transferRouterEvent);
                    if(transferRouterEvent != null) {
                        routeScheme(this, transferRouterEvent);
                    } else {
                        Object transferMessage = bundle.get("key_message");
                    }
                }
            }
        } catch (Exception e) {
            //no need handle exception
        }
    }

    private boolean handleShareLink(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        }

        if(!url.startsWith("hellorover://")) {
            return  false;
        }
        Uri uri = Uri.parse(url);
        if(uri.getScheme() != null && uri.getScheme().equals("hellorover")) {
            String sdk = uri.getQueryParameter("_sdk_");
            String mapID = uri.getQueryParameter("guid");
            Log.d("portal", "sdk = " + sdk + ", guid = " + mapID);
            if(sdk != null && mapID != null) {
                Intent intent = new Intent("com.eltatra.map.detail");
                intent.putExtra("mapID", mapID);
                intent.putExtra("from","share");
                startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * An empty path is ignored, and share links are handled first. Other paths go through
     * UrlRouter only once PortalPresenter2 reports its init done.
     */
    public void routeScheme(Context context, String transferRouterEvent) {
        if(!TextUtils.isEmpty(transferRouterEvent)) {
            if(handleShareLink(transferRouterEvent)) {
                return;
            }

            if (PortalPresenter2.sInitDone) {
                UrlRouter.with(context).url(transferRouterEvent).build().start();
            } else {
                // Home not ready yet: relaunch the app and pass the scheme along
                Bundle bundle = new Bundle();
                bundle.putString("schemePath", transferRouterEvent);
                DeviceUtils2.launchApp(context, context.getPackageName(), bundle);
            }
        }
    }

    /**
     * Adds the "V2" suffix when the stored gray flag is true, so the flag set gives
     * "PortalOnCreateV2" and the unset flag gives "PortalOnCreate". Failures are only printed.
     */
    private void reportStartupDuration(String duration) {
        try {
            boolean isGandV2 = PreferenceHelper.getInstance(getApplication())
                    .getBoolean(StartupOptGrayTask.Companion.getGrayKey(), false);
            String taskName = "PortalOnCreate" + (isGandV2 ? "V2" : "");

            TaskUbtList.getInstance().addTaskUbt(
                    taskName,
                    duration,
                    TaskUbtBean.TASK_PHASE_HOMEPAGE_START,
                    "task");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and service lookup of this activity goes through the wrapped context.
        super.attachBaseContext(ContextUtils.wrap(newBase));
    }

    /**
     * The dialog chain is created before the presenter, so any View2 callback the presenter makes
     * during construction or handleLaunch finds it set.
     */
    void initComponents() {
        homeDialogs = new HomeDialogChainHandler(this);
        presenter = new PortalPresenter2(this, this);
        presenter.handleLaunch(getIntent());

        try {
            // Each lifecycle observer found through the router is bound to this activity's
            // lifecycle; a failing lookup leaves the screen running without them.
            List<MainPageLifeCycleObserver> observers = Router.getServices(com.cytavel.platform.service.mainpage.MainPageLifeCycleObserver.class);
            if (observers != null && !observers.isEmpty()) {
                for (MainPageLifeCycleObserver observer : observers) {
                    getLifecycle().addObserver(observer);
                }
            }
        } catch (Exception e) {}

        // The listener is kept in a field so onDestroy removes the same instance that was added.
        tabListener = (tabIndex, tabName, position, path) -> onTabEvent(tabIndex, tabName, position, path);
        TabCenter.getInstance().addListener(tabListener);
        setupTabBarColor();
        UmLinkHandler.getInstance().handleActivity(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setupTabBarColor() {
        setTabBarColor(R.color.app_color_0c0d0f);
    }

    /**
     * Picks the selected or the normal style of the tab and sets its text color, resolved from the
     * resource, and its icon size. It then pushes the style through updateTabById. A missing tab
     * or style leaves everything unchanged.
     */
    private void updateTabStyle(int tabId, int colorRes, int iconSize, boolean isSelected) {
        TabEntry tab = TabCenter.getInstance().getTabById(tabId);
        if (tab != null) {
            TabStyle tabItem = null;
            if (isSelected) {
                tabItem = tab.getInfo().getSelectedStyle();
            } else {
                tabItem = tab.getInfo().getNormalStyle();
            }
            
            if (tabItem != null) {
                tabItem.setTextColor(ResourcesCompat.getColor(getResources(), colorRes, null));
                tabItem.setIconSize(iconSize);
                updateTabById(tabId, tabItem);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent == null) {
            return;
        }

        // Replacing the stored intent lets handlePendingIntent and handleIntentExtras read the new
        // extras through getIntent.
        setIntent(intent);
        handlePendingIntent();

        Bundle extras = intent.getExtras();
        if(extras == null) {
            // Only the three known tab ids are honored. A missing bundle, a missing key or any
            // other value selects "rover_main"; for example, "rover_user" selects the user tab,
            // while "rover_shop" falls back to the main tab.
            selectTab("rover_main");
        } else {
            String tabId = extras.getString("bottomTab");
            if("rover_main".equals(tabId) || "rover_citymap".equals(tabId) || "rover_user".equals(tabId)) {
                selectTab(tabId);
            } else {
                selectTab("rover_main");
            }
        }

        UmLinkHandler.getInstance().handleIntent(intent, this);
        handleIntentExtras();
    }


    /**
     * Acts only on the "app_widget_type" extra; a "sign_click" value reports a sign event with
     * code "0".
     */
    private void handlePendingIntent() {
        Log.d("rover11", "portal activity - handle pending intent");
        if(getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        if (getIntent().getExtras().getString("app_widget_type") != null) {
            String type = getIntent().getExtras().getString("app_widget_type");
            if ("sign_click".equals(type)) {
                onSignEvent("0");
            } else if ("buy_food_click".equals(type)) {
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    /**
     * Each resume re-enables dialog interception, records the start duration and clears the
     * pending link path. It then runs the start-up tasks. If the stored permission flag is false,
     * runStartupTasks finishes the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PortalPresenter currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.onResume();
        }
        if (homeDialogs != null) {
            // Dialog interception stays on only while the page is visible; onPause turns it off
            // and reports the page as hidden.
            homeDialogs.setInterceptEnabled(true);
        }
        LaunchTimeRecorder.mainResumeEndMillis =  System.currentTimeMillis();
        portalHelper.recordStartDuration(this);
        UmLinkHandler.getInstance().setPendingPath("");

        try {
            // Exceptions are only logged, so the final page trace below still runs.
            runStartupTasks(isPermissionAgreed());
        } catch (Exception e) {
            Logger2.log(e.getMessage());
        }
        LaunchManager.onTracePage(this, "page_onResume", false);
    }



    @Override
    protected void onPause() {
        super.onPause();
        PortalPresenter currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.onPause();
        }
        if (homeDialogs != null) {
            homeDialogs.setInterceptEnabled(false);
            homeDialogs.onPageHide();
        }
    }

    /**
     * An IllegalStateException from the base stop or from the presenter ends the whole process
     * with exit code zero instead of propagating.
     */
    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        try {
            super.onStop();
            PortalPresenter currentPresenter = presenter;
            if (currentPresenter != null) {
                currentPresenter.onStop();
            }
        } catch (IllegalStateException e) {
            System.exit(0);
        }
    }

    /**
     * The presenter is destroyed and then nulled, so any callback arriving later skips it. The
     * privacy fragment is dismissed before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        PortalPresenter currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.onDestroy();
        }
        presenter = null;
        if (homeDialogs != null) {
            homeDialogs.destroy();
        }
        portalHelper.clearStorage();
        ServiceNotifier.INSTANCE.notifyActivityFinish();
        ImmersionBar.with(this).destroy();
        TabCenter.getInstance().removeListener(tabListener);

        dismissPrivacy();

        super.onDestroy();
    }



    /**
     * A back press more than 3000 ms after the last recorded one shows the exit toast and records
     * the time; a press within the window moves the task to the background without finishing. For
     * example, presses at 10000 and 12000 ms send the app back. The recorded time stays at 10000,
     * so a press at 14000 ms shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                HMUIToast.toast(this, getString(R.string.msg_exit_app));
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                moveTaskToBack(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showDriverAbConfig(DriverAbConfig driverAbConfig) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showCityChanged() {
    }

    /**
     * Builds one entity per step name, in array order, with only its popup type set, and queues
     * them on the dialog chain.
     */
    @Override
    public void showDialog() {
        List<HomeDialogEntity> steps = new ArrayList<>();
        for (String step : HOME_DIALOG_STEPS) {
            HomeDialogEntity entity = new HomeDialogEntity();
            entity.setPopupWindowType(step);
            steps.add(entity);
        }
        homeDialogs.enqueue(steps);
    }

    @Override
    public void enqueueHomeDialogs(List<HomeDialogEntity> entities) {
        homeDialogs.enqueue(entities);
    }

    /**
     * Shows the privacy fragment. Agreeing informs the location SDK, stores the consent, notifies
     * the application and runs initPortal. Refusing finishes the activity.
     */
    @Override
    public void showError3() {
        try {
            showCityChanged();
            privacyFragment = new PrivacyFragment();
            privacyFragment.registerAgreeCallback((agreed) -> {
                if (agreed) {
                    AMapLocationClient.updatePrivacyAgree(this, true);
                    AMapLocationClient.updatePrivacyShow(this, true, true);
                    PrivacyAgreementStore.setUserAgreedPrivacy(this);
                    CytaVelApp.cytaVelApp.onUserPrivacy(true);
                    initPortal();
                } else {
                    finish();
                }
                return null;
            });
            privacyFragment.show(getSupportFragmentManager(), "PrivacyFragment");
        } catch (Exception e) {
            // If building or showing the fragment throws, the start-up tasks run as though
            // permission were granted.
            runStartupTasks(true);
        }
    }

    /**
     * The dialog width is the screen width minus 64 dp; on a 1080 px screen at density 3 that is
     * 1080 - 192 = 888 px. It cannot be cancelled, so only its two buttons close it: agree reopens
     * the privacy fragment and sign out finishes the activity.
     */
    private void showPrivacyNextDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.app_layout_agree_privacy_next, null);
        long dialogWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        final EasyBikeDialog dialog = new EasyBikeDialog.Builder(this)
                .setCloseButtonVisible(false)
                .setCustomView(view)
                .create();
        dialog.setWidth((int) (dialogWidth - dp2px(64)));
        dialog.setCancelable(false);
        dialog.show();
        view.findViewById(R.id.agreement_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showError3();
            }
        });
        view.findViewById(R.id.sign_out_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void showError(String err) {

    }


    /**
     * The latch and presenter are read into locals on the UI thread before the worker starts. The
     * worker waits until the start-up task releases the latch, then enables tracking. With no
     * latch it proceeds at once, and an interrupt ends the wait early but still enables tracking.
     */
    @Override
    public void showNetworkError() {
        // Continue once the startup task has finished, waiting for it off the UI thread
        CountDownLatch latch = startupLatch;
        PortalPresenter currentPresenter = presenter;
        ExecutorManager.getExecutor().submit(() -> {
            try {
                if (latch != null) {
                    latch.await();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            currentPresenter.enableUbt();
        });
    }


    private static void onSignEvent(String errCode) {

    }

    private static void onTabEvent(int id, String name, int index, String path) {

    }

    /**
     * Tracking failures are only printed, so callers are never interrupted.
     */
    private void trackEvent(BaseUbtEvent ev) {
        try {
            UbtTracker.getInstance().track(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; for example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5 px.
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Registers tabs in two passes: every registrar records its basic tab info before any
     * registers its page tab, so page registration can rely on all tab info existing. Timestamps
     * surround the tab setup. markInitDone comes after initTabs.
     */
    @Override
    public void showRetry() {
        BiFrostServiceManager.initKeepAlive(this);
        LaunchTimeRecorder.homeTabCreateMillis =  System.currentTimeMillis();
        List<HomeTabRegistrar> registrars = Router.getServices(HomeTabRegistrar.class);

        Log.d("tabdebug0", "servie size = " + registrars.size());
        for(HomeTabRegistrar registrar : registrars) {
            registrar.registerTabBasicInfo(this);
        }

        for(HomeTabRegistrar registrar : registrars) {
            registrar.registerPageTab(this);
        }

         initTabs();
        LaunchTimeRecorder.homeTabEndMillis = System.currentTimeMillis();
        PortalPresenter currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.markInitDone();
        }
    }

    /**
     * The argument is not used; the toast always shows the protocol tips string.
     */
    @Override
    public void showTitle(String titleResource) {
        HMUIToast.toast(this, getString(R.string.app_str_protocol_tips));
    }

    /**
     * The visibility flag is not used; each call refreshes the portal.
     */
    @Override
    public void showProgress(boolean visible) {
        refreshPortal();
    }

    /**
     * Reattaches the presenter view and then tells the presenter the advert is finished.
     */
    private void refreshPortal() {
        resetState();
        refreshPresenterView();
        PortalPresenter currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.onLoadAdvertFinished();
        }
    }

    private void resetState() {
    }

    private void refreshPresenterView() {
        attachPresenterView();
    }

    private void attachPresenterView() {
        PortalPresenter currentPresenter = presenter;
        if (currentPresenter != null) {
            currentPresenter.attach(this);
        }
    }

    /**
     * Expects initPortal to have attached the splash container. Its removal reveals the tab view
     * before the portal refreshes.
     */
    @Override
    public void onAdvertFinished() {
        ((ViewGroup) splashContainer.getParent()).removeView(splashContainer);
        refreshPortal();
    }

    private void initImmersionBar() {
        try {
            // Dark status bar text is requested only from API level 23 on, the first level where
            // the platform supports it; older devices keep the default text color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                        .statusBarColor(R.color.transparent).statusBarDarkFont(true)
                        .fitsSystemWindows(true)
                        .init();
            } else {
                ImmersionBar.with(this).statusBarColor(R.color.transparent).fitsSystemWindows(true).init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers true for any permission in PermissionRequester's list. Any other permission gets the
     * platform's own answer.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        List<String> disabled = PermissionRequester.getPermissions();
        if (null != disabled && !disabled.isEmpty() && disabled.contains(permission)) {
            return true;
        }
        return super.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Sets the bubble show type and image on both styles of the named tab. It then pushes the
     * normal style when that tab is the selected one, compared by reference, and the selected
     * style otherwise. A missing tab or any exception leaves the tabs unchanged.
     */
    private void updateBubbleTab(String tag, String image) {
        try {
            TabEntry currentItem = TabCenter.getInstance().getSelectedTab();
            TabEntry bubbleItem = TabCenter.getInstance().getTabByName(tag);
            if (bubbleItem == null) {
                return;
            }
            TabStyle selectedItem = bubbleItem.getInfo().getNormalStyle();
            TabStyle unselectedItem = bubbleItem.getInfo().getSelectedStyle();
            selectedItem.setShowType(ShowTypeEnum.BUBBLE.name());
            unselectedItem.setShowType(ShowTypeEnum.BUBBLE.name());
            selectedItem.setBubbleImage(image);
            unselectedItem.setBubbleImage(image);
            updateTabByTag(tag, currentItem == bubbleItem ? bubbleItem.getInfo().getNormalStyle() : bubbleItem.getInfo().getSelectedStyle());
        } catch (Exception e) {
        }
    }

    /**
     * Runs on every resume. The latch is created only once, so after the first release, later
     * calls to showNetworkError enable tracking without waiting. A false flag finishes the
     * activity.
     */
    private void runStartupTasks(Boolean permissionAgree) {
        try {
            if (permissionAgree) {
                if (startupLatch == null) {
                    startupLatch = new CountDownLatch(1);
                }
                MpaasAndFaceTask lifecycleTask = new MpaasAndFaceTask();
                presenter.onRefresh();
                presenter.onLogin();

                // The task's countdown callback is what releases the latch for the worker in
                // showNetworkError.
                lifecycleTask.setCountDown(() -> releaseLatch())
                        .runOn()
                        .submit(() -> runTask(lifecycleTask));

                presenter.runThirdPartyAuth();
                // Starts the background wait only after the task has been submitted.
                showNetworkError();

            } else {
                finish();
            }
        } catch (Exception e) {
            // The start-up task was not submitted, so nothing else would release the latch.
            releaseLatch();
            showNetworkError();
        }
    }

    /**
     * Whether the start may go on: false only once the home permission explanation was refused
     * (its agree flag stored false); a user not asked yet has refused nothing.
     */
    private boolean isPermissionAgreed() {
        return PreferenceHelper.getInstance(this).getBoolean(HOME_AUTH_EXPLAIN_AGREE_KEY, true);
    }

    /**
     * Counting down a latch that is already at zero has no effect, so repeated releases cause no
     * harm.
     */
    private void releaseLatch() {
        if (startupLatch != null) {
            startupLatch.countDown();
        }
    }

    private static void runTask(MpaasAndFaceTask task) {
        task.run();
    }

    /**
     * Failures while dismissing are only printed, so onDestroy still reaches super.onDestroy.
     */
    private void dismissPrivacy() {
        try {
            if (privacyFragment != null) {
                privacyFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
