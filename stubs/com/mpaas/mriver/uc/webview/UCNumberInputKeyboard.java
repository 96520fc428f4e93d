// Stand-in for com.mpaas.mriver.uc.webview.UCNumberInputKeyboard of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc.webview;

import com.alibaba.ariver.app.api.App;
import com.uc.webview.export.extension.UCExtension;

/**
 * The container's number keyboard for a UC web view's number inputs. The host asks for the system
 * keyboard ("mp_h5_uc_number_input_use_system"), and this build has no custom keyboard: each input
 * gets the system one, so there is never a custom keyboard to hide.
 */
public class UCNumberInputKeyboard implements UCExtension.OnSoftKeyboardListener {
    private final UCWebView mWebView;
    private String mKeyboardType;

    public UCNumberInputKeyboard(UCWebView webView) {
        mWebView = webView;
    }

    /** The keyboard type a page's JS asked for (kept for the next input). */
    public void setKeyboardType(String type, App app) {
        mKeyboardType = type;
    }

    @Override
    public boolean onShowSoftKeyboard(int inputType) {
        return false;
    }

    @Override
    public boolean onHideSoftKeyboard() {
        return false;
    }

    /** Hides the custom keyboards shown: none. */
    public boolean hideAllkeyboard() {
        return false;
    }

    public void destroy() {
        mKeyboardType = null;
    }
}
