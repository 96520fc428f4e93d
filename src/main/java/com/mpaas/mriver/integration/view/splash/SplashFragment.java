/*
 * Wraps a splash loading view in a FrameLayout and drives it through the fragment lifecycle. Its
 * arguments Bundle (appInfo, halfScreen, startParams, entryInfo and the showError fields) decides
 * how the view is built and whether, once the view exists, it starts or shows a failure. The view
 * comes from a factory found through RVProxy, with MRSplashLoadingView as the fallback. onStop
 * pauses the view and marks it to restart in onResume. showFail, exit and updateLoadingInfo let
 * the owning manager push state into the live view.
 */
package com.mpaas.mriver.integration.view.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.mpaas.mriver.base.view.splash.ISplashView;
import com.mpaas.mriver.base.view.splash.SplashViewFactoryProxy;
import com.mpaas.mriver.resource.api.appinfo.AppInfoUtil;

/**
 * Fragment hosting the splash loading view.
 *
 */
public class SplashFragment extends Fragment {

    private static final String TAG = ":SplashFragment";

    /**
     * Tag under which the manager adds and later finds this fragment in the FragmentManager, so
     * exit's lookup depends on it.
     */
    public static final String FRAGMENT_TAG = "SplashViewImpl";

    private ISplashView loadingView;
    /**
     * Set only after the view has been stopped, so onResume restarts the animation only after a
     * stop and not on the first resume, where onViewCreated already started it.
     */
    private boolean needResumeAnim = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RVLogger.d(TAG, "SplashFragment.onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Lets Parcelables in the arguments, such as AppModel and EntryInfo, be unmarshalled
            // with this class's loader.
            getArguments().setClassLoader(SplashFragment.class.getClassLoader());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        AppModel appInfo = BundleUtils.getParcelable(getArguments(), "appInfo");
        boolean halfScreen = BundleUtils.getBoolean(getArguments(), "halfScreen", false);
        RVLogger.d(TAG, "SplashFragment.onCreateLoadingView appType: " + AppInfoUtil.getAppType(appInfo));

        loadingView = RVProxy.get(SplashViewFactoryProxy.class).createSplashView(getActivity());
        // Falls back when the factory gives no view and also when its view has no content View,
        // since addView below needs a real View.
        if (loadingView == null || loadingView.getView() == null) {
            loadingView = new MRSplashLoadingView(getActivity());
        }

        // Only BaseSplashView implementations receive the app's start parameters.
        if (loadingView instanceof com.mpaas.mriver.base.view.splash.BaseSplashView) {
            Bundle startParams = BundleUtils.getParcelable(getArguments(), "startParams");
            ((com.mpaas.mriver.base.view.splash.BaseSplashView) loadingView).onInit(startParams);
        }
        // A full-screen splash is pushed below the status bar by its height when status bar
        // handling is supported and configured; a half-screen splash skips the padding.
        if (!halfScreen && StatusBarUtils.isSupport() && StatusBarUtils.isConfigSupport()) {
            frameLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        frameLayout.addView(loadingView.getView(), new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean showError = BundleUtils.getBoolean(getArguments(), "showError", false);
        EntryInfo entryInfo = BundleUtils.getParcelable(getArguments(), "entryInfo");
        RVLogger.d(TAG, "onViewCreated. needShowError? " + showError + " info: " + entryInfo);
        // An error recorded before the view existed wins: the view goes straight to its failure
        // state and onStart is not called.
        if (showError) {
            showFail(BundleUtils.getString(getArguments(), "showErrorCode"),
                BundleUtils.getString(getArguments(), "showErrorMsg"));
        } else {
            if (entryInfo != null) {
                updateLoadingInfo(entryInfo);
            }
            if (loadingView != null) {
                loadingView.onStart();
            }
        }
    }

    @Override
    public void onResume() {
        RVLogger.d(TAG, "SplashFragment.onResume");
        super.onResume();
        if (needResumeAnim && loadingView != null) {
            loadingView.onStart();
        }
    }

    @Override
    public void onStop() {
        RVLogger.d(TAG, "SplashFragment.onStop");
        super.onStop();
        if (loadingView != null) {
            // Set only when a view exists, so onResume restarts only a view that was actually
            // stopped.
            needResumeAnim = true;
            loadingView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        RVLogger.d(TAG, "SplashFragment.onDestroy");
        super.onDestroy();
    }

    public void showFail(String errCode, String errMsg) {
        // BaseSplashView gets the code and message; any other view only gets a generic onFail.
        if (loadingView instanceof com.mpaas.mriver.base.view.splash.BaseSplashView) {
            ((com.mpaas.mriver.base.view.splash.BaseSplashView) loadingView).onFailInfo(errCode, errMsg);
        } else if (loadingView != null) {
            loadingView.onFail();
        }
    }

    /**
     * The view's onExit runs before the callback, and either may be absent.
     */
    public void exit(SplashView.ExitListener callback) {
        if (loadingView != null) {
            loadingView.onExit();
        }
        if (callback != null) {
            callback.onExit();
        }
    }

    public void updateLoadingInfo(EntryInfo entryInfo) {
        if (loadingView != null && entryInfo != null) {
            loadingView.updateLoadingInfo(entryInfo);
        }
    }
}
