/*
 * Contract between a quick real-name form and its presenter. The presenter takes launch options
 * through initData, then either a submitted name and auth number or a request for the personal
 * flow. It drives an AutonymFastView that can enable submit, show the submitted values, open the
 * personal or face-auth page, and finish.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;

public interface AutonymFastPresenter extends PresenterLifecycle {

    void initData(int newOpenType, boolean newAutonymChanged, String newCallbackKey, String url, String amapSource, String amapRealName, String amapAuthNum, Boolean jumpOutType,
                  String oldDesUrl, int newAdSource, boolean newNeedFaceAuth);

    void onAutonymSubmit(String name, String authNumber);

    void onPersonAutonym();

    interface AutonymFastView extends AlertView, ContextView, AlertView2, ActivityView {

        void finish();

        void setSubmitEnabled(boolean enabled);

        void showSubmitResult(String realName, String authNum);

        void showPersonAuthPage();

        void showFaceAuthPage();

    }
}
