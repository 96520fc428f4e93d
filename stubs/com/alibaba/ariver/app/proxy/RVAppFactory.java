// Stand-in for com.alibaba.ariver.app.proxy.RVAppFactory of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.proxy;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Makes the app node of an app the manager starts (the manager then initialises it). */
public interface RVAppFactory extends Proxiable {
    App createApp(AppManager appManager);
}
