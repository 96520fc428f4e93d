// Stand-in for com.alibaba.ariver.app.proxy.RVPageFactory of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.proxy;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Makes the pages of an app. */
public interface RVPageFactory extends Proxiable {
    Page createPage(App app, String pageUri, Bundle startParams, Bundle sceneParams);
}
