/*
 * Process-wide holder for a single hybrid bridge. init wraps the container in a host chosen by its
 * type, builds a HybridControl over the activity, host and web view, and exposes it to page
 * scripts under the given interface name. clear and onActivityResult forward to the current
 * control and do nothing when none is set, so calling them before init or after clear has no
 * effect.
 */
package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dalbelio.hybrid.control.HybridControl;
import com.dalbelio.hybrid.host.HybridActivityHost;
import com.dalbelio.hybrid.host.HybridDefaultHost;
import com.dalbelio.hybrid.host.HybridFragmentHost;
import com.dalbelio.hybrid.host.HybridHost;

public class HybridManager {

    public static final String DEFAULT_FUNC = "AppFunctions";

    public static HybridManager getInstance() {
        return HybridManager.SingleHolder.INSTANCE;
    }

    private HybridControl hybridControl;

    public void init(Activity activity, Object container, WebView webView, String jsInterfaceName) {
        HybridHost host;
        // An Activity container is checked first, then an AndroidX Fragment; anything else,
        // including null, gets the default host.
        if (container instanceof Activity) {
            host = new HybridActivityHost((Activity) container);
        } else if (container instanceof Fragment) {
            host = new HybridFragmentHost((Fragment) container);
        } else {
            host = new HybridDefaultHost(container);
        }
        hybridControl = new HybridControl(activity, host, webView);
        webView.addJavascriptInterface(hybridControl, jsInterfaceName);
    }

    public void clear() {
        if (hybridControl != null) {
            hybridControl.onDestroy();
            hybridControl = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (hybridControl != null) {
            hybridControl.handleOnActivityResult(requestCode, resultCode, data);
        }
    }

    private static class SingleHolder {
        private static final HybridManager INSTANCE = new HybridManager();
    }

}
