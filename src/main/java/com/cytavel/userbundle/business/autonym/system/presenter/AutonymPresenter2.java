/*
 * Contract for the presenter of the main real-name screen, implemented by AutonymPresenterImpl3.
 * setParams stores launch options, startAuth begins the Alipay flow, and openAutonymPage opens the
 * form page with those options.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.user.service.services.alipayauth.model.CertScope;

public interface AutonymPresenter2 extends PresenterLifecycle {

    /**
     * startAuth and openAutonymPage both read these values, so setParams has to be called first.
     */
    void setParams(int openType, boolean autonymChanged, String callbackKey, CertScope certType, int adSource,
                   String desUrl, String source, boolean backToFrom, boolean showPlatformHint, boolean needFaceAuth);

    void startAuth();

    void openAutonymPage();

    interface AutonymView extends AlertView, ContextView, AlertView2, ActivityView {

        void finish();
    }
}
