// Stand-in for com.mpaas.mriver.integration.proxy.AppCloseInterceptProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.proxy;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Lets the host keep an app open when its close button is pressed (true: handled). */
public interface AppCloseInterceptProxy extends Proxiable {
    boolean intercept(Context context, Page page);
}
