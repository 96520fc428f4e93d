/*
 * Contract between the collect-card screen and its presenter: the presenter side covers refreshing
 * from the card data, image loading and the three button actions, while the nested AllCardView is
 * what the presenter calls to render title, collect state, message and logo.
 */
package com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;

public interface AllCardPresenter extends PresenterLifecycle {

    void refresh();

    void loadImage(ImageView titleImage, String url, boolean useShadowView);

    void onRedBagClick();

    void onShareClick();

    void onCloseClick();

    interface AllCardView extends MvpView, ContextView, AlertView2, ActivityView {

        void setTitleImage(int resId);

        void setTitle(String msg);

        void loadTitleImage(String url, boolean useShadowView);

        void showHbLogo(boolean hbLogo);

        void showCollectState(boolean haveCollectAll, int rewardType);

        void setMsg(String msg);

        void loadLogo(String url);

        /**
         * Returns the container into which the presenter adds the collected-card views.
         */
        LinearLayout onAdvertFinished();
    }
}
