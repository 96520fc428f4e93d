/*
 * Handles the back key for an H5 page by stepping back in the web view's history when it can, and
 * otherwise finishing the Activity that hosts the page.
 */
package com.cytavel.bifrost.provider

import android.app.Activity
import android.view.KeyEvent

import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.nebula.provider.MPH5OnKeyDownProvider

@Deprecated("")
class BifrostH5OnKeyDownProvider : MPH5OnKeyDownProvider {
    override fun onKeyDown(h5Page: H5Page?, keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            val handBack = h5Page?.webView?.canGoBack() == true
            if (handBack) {
                h5Page?.webView?.goBack()
            } else {
                // 网页无法后退时直接结束所在的 Activity
                if (h5Page?.context?.context is Activity) {
                    (h5Page?.context?.context as Activity).finish()
                }
            }
            // This returns true even when neither step ran, for example with a null page or a
            // context that is not an Activity, so the back press is still consumed.
            return true
        }

        return false
    }

    override fun needIntercept(h5Page: H5Page?, keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
