/*
 * Contract for a top banner presenter. It loads the banner and handles its click, and drives a
 * view that takes a title, a message, an image URL and whether the banner can be closed.
 */
package com.cytavel.advertbundle.business.operate.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;

public interface TopBannerPresenter extends PresenterLifecycle {

    interface TopBannerView2 extends ContextView {
        void showBanner(String title, String msg, String imageUrl, boolean isClosable);
    }

    void loadBanner();
    void onBannerClick();

}
