/*
 * Defines the contract between a web page's share screen and its presenter. The presenter either
 * installs an action on the navigation bar's right button, or starts a share at once from the
 * page's own data. The SOURCE_ constants record where a share began. ShareView lets the presenter
 * set the button's text and tap listener and reach the WebView, and ShareActionListener carries
 * the button tap back to the presenter.
 */
package com.cytavel.bundlelibrary.web.share;

import android.webkit.WebView;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.share.callback.ShareResultCallback;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;

import javax.annotation.Nullable;

public interface ShareContract extends PresenterLifecycle {

    /**
     * Stored by the presenter in its sourceType field; SOURCE_NAV_BAR and SOURCE_H5 choose which
     * success event is logged, and only SOURCE_DIRECT makes onChangeListener run the share itself.
     */
    int SOURCE_NAV_BAR = 1;
    int SOURCE_H5 = 2;
    int SOURCE_DIRECT = 3;

    void shareRide(RideSharePro pro);

    void showRideHistory();

    void shareEvent(EventSharePro pro);

    void shareEventKeepChannel(EventSharePro pro, boolean useChannelPersistentValue);

    void showDealHistory();

    void shareDirect(DirectSharePro pro);

    void shareDirectWithListener(DirectSharePro pro,@Nullable ShareResultCallback callback);

    void shareDirectDefault(DirectSharePro pro);

    void stopScreenshotObserver();

    interface ShareView extends ContextView ,ActivityView{

        void setNavBarRightActionTxt(String actionTxt);

        void setOnRightActionClickListener(ShareActionListener actionListener);

        WebView getWebView();
    }

    interface ShareActionListener {

        void onRightActionClick();

    }
}
