/*
 * Base fragment that shows a half-screen app inside the host app's activity. After its view is
 * inflated, it reads the StartClientBundle from its arguments, hands it to the subclass's
 * renderApp, and pauses the host's top page. Subclasses resume that page when they go away. The
 * back key collapses the sliding panel while the embedded app is on its first page.
 */
package com.mpaas.mriver.integration.halfscreen.embed;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.halfscreen.HalfscreenUIUtils;
import com.mpaas.mriver.integration.halfscreen.slideuppanel.SlidingUpPanelLayout;

public abstract class EmbedBaseFragmentContainer extends Fragment {
    /**
     * Must be set through setHostApp before the view is created, or the host page is not paused or
     * resumed.
     */
    protected App mHostApp;
    /**
     * Set by subclasses once the embedded app has started. Until then the back key is not handled
     * here.
     */
    protected App mApp;

    public void setHostApp(App hostApp) {
        this.mHostApp = hostApp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(MriverResourceIds.layout.layout_mr_trans_and_half, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StartClientBundle clientBundle = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments or a bundle under "startClientBundle", renderApp is skipped, but
            // the host page is still paused.
            clientBundle = bundle.getParcelable("startClientBundle");
        }
        if (clientBundle != null) {
            renderApp(clientBundle.appId, clientBundle.startParams, clientBundle.sceneParams);
        }
        notifyHostPagePause();
    }

    protected void notifyHostPagePause() {
        if (mHostApp != null) {
            RVFragment fragment = HalfscreenUIUtils.getTopFragment(mHostApp);
            if (fragment != null && fragment.getPage() != null) {
                fragment.getPage().pause();
            }
        }
    }

    protected void notifyHostPageResume() {
        if (mHostApp != null) {
            RVFragment fragment = HalfscreenUIUtils.getTopFragment(mHostApp);
            if (fragment != null && fragment.getPage() != null) {
                fragment.getPage().resume();
            }
        }
    }

    protected abstract void renderApp(String appId, Bundle startParams, Bundle sceneParams);

    /**
     * Consumes only the first back press, with repeat count 0, and only on the embedded app's
     * first page when the root panel is found. Collapsing the panel lets its slide handling close
     * the app. Otherwise it returns false so the caller can handle the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mApp != null) {
                View view = getView();
                if (mApp.isFirstPage()) {
                    SlidingUpPanelLayout panelLayout = (SlidingUpPanelLayout) HalfscreenUIUtils.findViewById(getActivity(), (ViewGroup) view, MriverResourceIds.id.nebulax_root_view);
                    if (panelLayout != null) {
                        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
