/*
 * Concrete half-screen container that starts an embedded app through EmbedFragmentHelper and then
 * dresses its half-screen UI. newInstance packs the host and launch data so the base class can
 * call renderApp from onViewCreated. Once the helper reports the app started, it sets up the
 * blurred background, slide handling, an expanded panel that cannot be dragged, and a close tip.
 * For tiny apps it also adds an icon and title. Lifecycle, key, permission and activity-result
 * events are forwarded to the helper, and onDestroy resumes the host page that the base class
 * paused.
 */
package com.mpaas.mriver.integration.halfscreen.embed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.alipay.mobile.antui.basic.AUCircleImageView;
import com.alipay.mobile.antui.basic.AUTextView;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.halfscreen.HalfscreenCacheManager;
import com.mpaas.mriver.integration.halfscreen.HalfscreenUIUtils;
import com.mpaas.mriver.integration.halfscreen.slideuppanel.SlidingUpPanelLayout;
import com.mpaas.mriver.integration.resource.MainPrepareController;
import com.mpaas.mriver.integration.resource.MriverPrepareInterceptor;

import java.util.Arrays;
import java.util.List;

public class EmbedFragmentContainer extends EmbedBaseFragmentContainer {

    private static final String TAG = "EmbedFragmentContainer";

    protected EmbedFragmentHelper mEmbedFragmentHelper;

    /**
     * The host app is held as a field rather than in the arguments, so it is lost if the fragment
     * is recreated by the system. The launch data travel in the arguments under the key the base
     * class reads.
     */
    public static EmbedFragmentContainer newInstance(App hostApp, String appId, Bundle startParams, Bundle sceneParams) {
        EmbedFragmentContainer embedFragmentContainer = new EmbedFragmentContainer();
        embedFragmentContainer.setHostApp(hostApp);
        StartClientBundle clientBundle = new StartClientBundle();
        clientBundle.appId = appId;
        clientBundle.startParams = startParams;
        clientBundle.sceneParams = sceneParams;
        Bundle bundle = new Bundle();
        bundle.putParcelable("startClientBundle", clientBundle);
        embedFragmentContainer.setArguments(bundle);
        return embedFragmentContainer;
    }

    @Override
    protected void renderApp(String appId, Bundle startParams, Bundle sceneParams) {

        // The helper is created per render, with a custom AppContext that places the app's pages
        // in this fragment's containers. It also uses a prepare controller with a single Mriver
        // interceptor.
        this.mEmbedFragmentHelper = new EmbedFragmentHelper(getActivity()) {
            @Override
            protected AppContext createAppContext(App app, FragmentActivity activity) {
                return new EmbedNebulaAppContext(app, activity, EmbedFragmentContainer.this, MriverResourceIds.id.fragment_container, MriverResourceIds.id.tab_container);
            }

            @Override
            protected PrepareController createPrepareController(PrepareContext context, PrepareCallback callback) {
                MainPrepareController controller = new MainPrepareController(context, callback);
                List<StepInterceptor> interceptors = Arrays.asList(new StepInterceptor[]{new MriverPrepareInterceptor()});
                controller.setInterceptors(interceptors);
                return controller;
            }
        };

        mEmbedFragmentHelper.startEmbedApp(appId, startParams, sceneParams, new EmbedFragmentHelper.AppStartedCallback() {
            @Override
            public void onAppStartedCallback(App app) {
                // mApp is set before the view check, so back-key handling works even if the view
                // is gone.
                mApp = app;

                final ViewGroup rootView = (ViewGroup) getView();
                // If the fragment's view was destroyed before the app started, the UI setup is
                // skipped.
                if (rootView == null) {
                    return;
                }

                //设置背景
                HalfscreenUIUtils.setHalfscreenBackground(getActivity(), rootView, mApp);

                HalfscreenUIUtils.handleSlideStatus(getActivity(), rootView, mApp, new HalfscreenUIUtils.FinishActivityDirectly() {
                    @Override
                    public void finish(Activity activity) {//需要移除当前fragment
                        FragmentActivity context = (FragmentActivity) activity;
                        FragmentManager fragmentManager = context.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.remove(EmbedFragmentContainer.this).commitAllowingStateLoss();
                        HalfscreenCacheManager.getInstance().removeCache(app.getAppId());
                    }
                });

                final SlidingUpPanelLayout mLayout = (SlidingUpPanelLayout) HalfscreenUIUtils.findViewById(getActivity(), rootView, MriverResourceIds.id.nebulax_root_view);
                if (mLayout != null) {
                    // Dragging is turned off and the panel opens fully. Closing then goes through
                    // the close tip or the back key, both of which collapse the panel.
                    mLayout.setTouchEnabled(false);//禁止滑动
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
                View closeTipsView = HalfscreenUIUtils.findViewById(getActivity(), rootView, MriverResourceIds.id.tiny_half_close);
                closeTipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                });

                final AUCircleImageView appIconView = rootView.findViewById(MriverResourceIds.id.tiny_half_app_icon);
                final AUTextView titleView = rootView.findViewById(MriverResourceIds.id.tiny_half_app_name);
                // The icon and title are set only for tiny apps that have EntryInfo. The icon
                // stays hidden unless a bitmap actually loads.
                if (app.isTinyApp()) {
                    EntryInfo entryInfo = app.getData(EntryInfo.class);
                    if (entryInfo != null) {
                        if (!TextUtils.isEmpty(entryInfo.iconUrl)) {
                            H5ImageUtil.loadImage(entryInfo.iconUrl, app.getAppId(), new H5ImageListener() {
                                @Override
                                public void onImage(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        appIconView.setVisibility(View.VISIBLE);
                                        appIconView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }
                        // getResources throws when the fragment is detached, so the title is set
                        // only while it is added.
                        if (isAdded()) {
                            HalfscreenUIUtils.setHalfScreenTitleText(getContext(), app, titleView, entryInfo.title, getResources().getString(MriverResourceIds.string.half_app_provide_service), getResources().getDrawable(MriverResourceIds.drawable.mr_halfscreen_arrow));
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RVLogger.d(TAG, "onDestroy");
        if (mEmbedFragmentHelper != null) {
            mEmbedFragmentHelper.onDestroy();
        }
        // The host page is resumed after the helper is destroyed, matching the pause done when the
        // view was created.
        notifyHostPageResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mEmbedFragmentHelper != null) {
            mEmbedFragmentHelper.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RVLogger.d(TAG, "onPause");
        if (mEmbedFragmentHelper != null) {
            mEmbedFragmentHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RVLogger.d(TAG, "onResume");
        if (mEmbedFragmentHelper != null) {
            mEmbedFragmentHelper.onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base class gets the first chance, to collapse the panel on the first page. Otherwise
        // the helper handles the key, and without a helper the key is reported as unhandled.
        if (!super.onKeyDown(keyCode, event)) {
            if (mEmbedFragmentHelper != null) {
                return mEmbedFragmentHelper.onKeyDown(keyCode, event);
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mEmbedFragmentHelper != null) {
            mEmbedFragmentHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mEmbedFragmentHelper != null) {
            mEmbedFragmentHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
