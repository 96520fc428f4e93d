// Stand-in for com.mpaas.mriver.engine.misc.proxy.H5WebChromeClientProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.misc.proxy;

import android.webkit.ValueCallback;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.mpaas.mriver.nebula.api.webview.APFileChooserParams;

/** The host's file chooser for a page's file inputs. */
public interface H5WebChromeClientProxy extends Proxiable {
    void openFileChooser(Page page, ValueCallback uploadFile, boolean capture);

    void openFileChooser(Page page, ValueCallback uploadFile, boolean capture, APFileChooserParams params);
}
