/*
 * Contract for a ride-end banner presenter. It loads the banner and handles clicks on it, and
 * drives a view that shows a single image URL.
 */
package com.cytavel.advertbundle.business.operate.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;

public interface RideOverPresenter extends PresenterLifecycle {

    interface RideOverView extends ContextView {
        void showImage(String imageUrl);
    }

    void loadBanner();
    void onBannerClick();

}
