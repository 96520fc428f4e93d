/*
 * Manages the splash fragment for one app as a small state machine over Status: WAITING until
 * showLoading, then LOADING, ERROR after showError and EXIT after exit. UI work is posted to the
 * main thread through ExecutorUtils.runOnMain, while showError and exit change the status directly
 * on the calling thread. While the fragment is not yet added, each operation writes into its
 * arguments for SplashFragment to read when its view is created; once added, the fragment is
 * called directly. exit removes the fragment and forwards the exit callback, and backPressed
 * closes the app while the splash is loading or showing an error.
 */
package com.mpaas.mriver.integration.view.splash;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.halfscreen.HalfscreenUtils;
import com.mpaas.mriver.integration.proxy.MRMiniAppLifecycleProxy;

import java.util.Map;

/**
 * Loading view manager. to control loading view for showing, update and exit.
 *
 */
public class SplashViewWithEntryInfo extends BaseSplashView {

    private static final String TAG = ":SplashView";

    private FragmentManager fg;

    private App app;

    private int container;

    private SplashFragment splashFragment;

    private Status loadingStatus;

    private AppModel appInfo;

    public SplashViewWithEntryInfo(FragmentManager fg, App app, AppModel appInfo) {
        super(app);
        this.fg = fg;
        this.app = app;
        // The fragment is placed into the view with this id in the host layout.
        this.container = MriverResourceIds.id.splash_container;
        loadingStatus = Status.WAITING;
        this.appInfo = appInfo;
    }

    @Override
    public void showLoading(final EntryInfo loadingInfo) {
        super.showLoading(loadingInfo);

        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later, so the app may have been destroyed in the meantime.
                if (app == null || app.isDestroyed()) {
                    RVLogger.w(TAG, "app has been destroyed");
                    return;
                }
                // After an error or exit showLoading does nothing, and a repeated call while
                // LOADING only refreshes the entry info.
                if (loadingStatus == Status.ERROR || loadingStatus == Status.EXIT) {
                    RVLogger.w(TAG, "showLoading not work on " + loadingStatus + " Status");
                    return;
                }
                if (loadingStatus == Status.LOADING) {
                    if (splashFragment != null) {
                        RVLogger.w(TAG, "showLoading on " + loadingStatus + " Status, update: " + loadingInfo);
                        splashFragment.updateLoadingInfo(loadingInfo);
                    } else {
                        RVLogger.w(TAG, "showLoading not work on " + loadingStatus + " Status");
                    }
                    return;
                }
                // Status is set before the fragment is added, so a later showLoading queued behind
                // this one takes the update branch instead of adding a second fragment.
                loadingStatus = Status.LOADING;

                if (splashFragment == null) {
                    splashFragment = new SplashFragment();
                    // commitAllowingStateLoss lets the add proceed even after the host saved its
                    // state; the commit is asynchronous, so right after it the fragment is usually
                    // not yet added and the arguments path below runs.
                    fg.beginTransaction().add(container, splashFragment, SplashFragment.FRAGMENT_TAG).commitAllowingStateLoss();
                }
                RVLogger.d(TAG, "showLoading with loadingFragment added " + splashFragment.isAdded() + " and loadingInfo:" + loadingInfo);
                try {
                    Bundle arguments;
                    // Reuses any arguments already on the fragment so their other keys are kept.
                    if (splashFragment.getArguments() == null) {
                        arguments = new Bundle();
                    } else {
                        arguments = splashFragment.getArguments();
                    }
                    // Until the fragment is added its view does not exist, so values go into the
                    // arguments for onCreateView and onViewCreated to read; once added, the view
                    // is updated directly.
                    if (!splashFragment.isAdded()) {
                        boolean halfScreen = HalfscreenUtils.isHalfScreenApp(app);
                        arguments.putString("usePresetPopmenu", BundleUtils.getString(app.getSceneParams(), "usePresetPopmenu"));
                        arguments.putBoolean("halfScreen", halfScreen);
                        arguments.putParcelable("entryInfo", loadingInfo);
                        arguments.putParcelable("appInfo", appInfo);
                        arguments.putBundle("startParams", app.getStartParams());
                        if (app != null)
                            arguments.putString("appId", app.getAppId());
                        splashFragment.setArguments(arguments);
                    } else {
                        //fragment in runtime, just update entryInfo to drawUI
                        splashFragment.updateLoadingInfo(loadingInfo);
                    }
                } catch (Throwable t) {
                    // Any failure while preparing the arguments is logged and swallowed, and the
                    // status stays LOADING.
                    RVLogger.e(TAG, "showLoading with loadingFragment exception", t);
                }
            }
        });
    }

    @Override
    public void update(final EntryInfo loadingInfo) {
        // Only logs; the posted update still runs, and it has an effect only if a fragment has
        // already been created.
        if (loadingStatus != Status.LOADING) {
            RVLogger.w(TAG, "updateLoading before showLoading would not working!");
        }
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (splashFragment != null) {
                    RVLogger.d(TAG, "updateLoading with loadingFragment isAdded: " + splashFragment.isAdded() + " and loadingInfo:" + loadingInfo);
                    Bundle arguments;
                    if (splashFragment.getArguments() == null) {
                        arguments = new Bundle();
                    } else {
                        arguments = splashFragment.getArguments();
                    }
                    if (!splashFragment.isAdded()) {
                        arguments.putParcelable("entryInfo", loadingInfo);
                        splashFragment.setArguments(arguments);
                    } else {
                        //fragment in runtime, just update entryInfo to drawUI
                        splashFragment.updateLoadingInfo(loadingInfo);
                    }
                }
            }
        });
    }

    @Override
    public void showError(final String code, final String message, final Map<String, String> params) {
        super.showError(code, message, params);
        // Set at once on the calling thread, so showLoading work that runs after this is ignored
        // even before the posted error work runs.
        loadingStatus = Status.ERROR;

        RVLogger.d(TAG, "showFail with loadingFragment: " + fg.findFragmentByTag(SplashFragment.FRAGMENT_TAG));
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // The lifecycle proxy is told of the failure even when no fragment exists.
                RVProxy.get(MRMiniAppLifecycleProxy.class).onShowFail(code, message, params);

                if (splashFragment != null) {
                    Bundle arguments;
                    if (splashFragment.getArguments() == null) {
                        arguments = new Bundle();
                    } else {
                        arguments = splashFragment.getArguments();
                    }
                    if (!splashFragment.isAdded()) {
                        // Read by SplashFragment.onViewCreated, which then shows the failure
                        // instead of starting the view.
                        arguments.putBoolean("showError", true);
                        arguments.putString("showErrorCode", code);
                        arguments.putString("showErrorMsg", message);
                        splashFragment.setArguments(arguments);
                    } else {
                        splashFragment.showFail(code, message);
                    }
                }
            }
        });
    }

    @Override
    public void exit(final ExitListener callback) {
        RVLogger.d(TAG, "exit Loading");
        super.exit(callback);
        // For example, exit while WAITING calls the callback at once, while exit during LOADING
        // hands it to the fragment, which calls the view's onExit and then the callback before the
        // fragment is removed.
        switch (loadingStatus) {
            case WAITING:
            case EXIT:
                if (callback != null) {
                    callback.onExit();
                }
                break;
            case LOADING:
            case ERROR:
                // Looks up by tag first, falling back to the held reference when the add
                // transaction has not run yet and the tag lookup finds nothing.
                Fragment loadingFrag = fg.findFragmentByTag(SplashFragment.FRAGMENT_TAG);
                if (loadingFrag == null) {
                    loadingFrag = splashFragment;
                }
                RVLogger.d(TAG, "exitLoading with loadingFragment: " + loadingFrag);
                if (loadingFrag instanceof SplashFragment) {
                    // With no callback the fragment's exit is skipped, so the view's onExit is not
                    // called, but the fragment is still removed.
                    if (callback != null) {
                        ((SplashFragment) loadingFrag).exit(
                            new SplashView.ExitListener() {
                                @Override
                                public void onExit() {
                                    callback.onExit();
                                }
                            }
                        );
                    }
                    fg.beginTransaction().remove(loadingFrag).commitAllowingStateLoss();
                } else {
                    if (callback != null) callback.onExit();
                }
                break;
        }
        // Every path ends in EXIT, which makes later showLoading calls no-ops.
        loadingStatus = Status.EXIT;
    }

    @Override
    public Status getStatus() {
        return loadingStatus;
    }

    @Override
    public boolean backPressed() {
        // When the base class does not handle the press, it is left to the caller.
        if (!super.backPressed()) {
            return false;
        }
        // In WAITING or EXIT no splash is showing, so the press is not consumed.
        if (loadingStatus != Status.LOADING && loadingStatus != Status.ERROR) {
            return false;
        }
        // Back during the splash closes the whole app, and returning true marks the press as
        // consumed.
        app.exit();
        return true;
    }
}
