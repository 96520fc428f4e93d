// Stand-in for com.mpaas.mriver.base.view.splash.SplashViewFactoryProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.view.splash;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface SplashViewFactoryProxy extends Proxiable {
    ISplashView createSplashView(Context context);
}
