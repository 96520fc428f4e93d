/*
 * Contract between the unlock-screen advert presenter and its view: the presenter loads the advert
 * and reports its views and clicks, and the view shows a title with an icon and an image.
 */
package com.cytavel.advertbundle.business.ebikeunlock.presenter;

import android.graphics.drawable.Drawable;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;

public interface UnlockAdPresenter extends PresenterLifecycle {
    void showAdvert();

    void onBannerShown(boolean expanded);

    void onAdvertClick();

    interface UnlockAdView extends ContextView {
        void showAdvertTitle(String title, Drawable left);

        void showAdvertImage(Drawable image);
    }
}
