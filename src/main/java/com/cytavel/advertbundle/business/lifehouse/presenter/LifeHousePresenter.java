/*
 * Contract for opening a mall page after a login lookup. The constants give the login types sent
 * with the request and the redirect types that choose the router start type, and the view combines
 * the loading, alert, context and activity abilities of its parent interfaces.
 */
package com.cytavel.advertbundle.business.lifehouse.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;

public interface LifeHousePresenter extends PresenterLifecycle {
    int LOGIN_TYPE_DEFAULT = 0;
    int LOGIN_TYPE_YOUZAN = 1;
    int LOGIN_TYPE_DUIBA = 2;
    /**
     * The implementation maps REDIRECT_TYPE_DEFAULT to UrlRouter.TYPE_DEFAULT, and maps any other
     * value, not only 1, to TYPE_ALTERNATE.
     */
    int REDIRECT_TYPE_DEFAULT = 0;
    int REDIRECT_TYPE_ALTERNATE = 1;

    void openPage(boolean isYouzanMall, int loginType, String redirectUrl, int redirectType);

    interface LifeHouseView extends MvpView, ContextView, AlertView2, ActivityView {
    }
}
