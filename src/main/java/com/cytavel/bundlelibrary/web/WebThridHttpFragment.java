/*
 * Shows web content in a fragment whose top bar has both a back arrow and a close button, and
 * reports urls as "appWebTracking" events through UbtUtil: first the "url" argument, then each url
 * passed to onLoadingUrl. The back arrow, handleOnBack and onPerformLeftClick all go through
 * goBackOrFinish, which steps back in the WebView history first and only closes the host when
 * there is nothing left to go back to.
 */
package com.cytavel.bundlelibrary.web;

import android.os.Bundle;
import android.view.View;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.publicbundle.util.CollectionUtils2;

import java.util.HashMap;

public class WebThridHttpFragment extends WebFragment {

    @Override
    protected void init(View view) {
        super.init(view);
        topBar.setLeftCloseVisible(true);
        topBar.setOnLeftCloseClickListener(new TopBar.OnLeftCloseClickListener() {
            @Override
            public void onCloseClick() {
                // Close skips the page history and finishes whatever activity hosts the fragment,
                // unlike the back arrow.
                finishActivity2();
            }
        });
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                goBackOrFinish();
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            String u = bundle.getString("url");
            trackUrl(u);
        }
    }

    private void trackUrl(String url) {
        // The event is sent only when CollectionUtils2.isNotEmpty accepts the url.
        if (CollectionUtils2.isNotEmpty(url)) {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("url", url);
            UbtUtil.addPlatformCustomEvent("appWebTracking",extra);
        }
    }

    @Override
    public void onPerformLeftClick() {
        goBackOrFinish();
    }

    @Override
    public boolean handleOnBack() {
        return goBackOrFinish();
    }

    /**
     * Returns true only when the WebView went back a page; otherwise it finishes a
     * WebThirdHttpActivity host and still returns false, and any other host is left open.
     */
    protected boolean goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (getActivity() instanceof WebThirdHttpActivity) {
            getActivity().finish();
        }
        return false;
    }

    private void finishActivity2() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setNavBarTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onLoadingUrl(String url) {
        trackUrl(url);
    }

    /**
     * Unlike goBackOrFinish, this returns true after finishing a WebThirdHttpActivity host, so the
     * caller treats the back press as consumed.
     */
    @Override
    public boolean onBackPressedHandle() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (getActivity() instanceof WebThirdHttpActivity) {
            getActivity().finish();
            return true;
        }
        return false;
    }
}
