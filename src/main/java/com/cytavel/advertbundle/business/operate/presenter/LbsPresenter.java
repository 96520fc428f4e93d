/*
 * Contract for a floating banner presenter. It loads the banner and handles its close and click.
 * It drives a view that shows a placeholder chosen by type and a banner built from two strings.
 */
package com.cytavel.advertbundle.business.operate.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;

public interface LbsPresenter extends PresenterLifecycle {

    interface LbsView2 extends ContextView {
        void showPlaceholder(int type);
        void showBanner(String title, String subtitle);
    }

    void loadBanner();
    void onBannerClose();
    void onBannerClick();

}
