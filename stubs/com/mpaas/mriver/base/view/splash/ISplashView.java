// Stand-in for com.mpaas.mriver.base.view.splash.ISplashView of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.view.splash;

import android.view.View;

import com.alibaba.ariver.app.api.EntryInfo;

/** A loading screen view the host may supply. */
public interface ISplashView {
    void onStart();

    void onStop();

    void onFail();

    void onExit();

    void updateLoadingInfo(EntryInfo entryInfo);

    View getView();
}
