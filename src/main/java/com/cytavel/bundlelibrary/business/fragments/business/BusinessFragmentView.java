/*
 * Defines what a business screen offers its host: result callbacks, the map view and its flags,
 * the top bar, page lifecycle hooks and map clearing, on top of the alert, context, dialog and
 * activity views it extends. BaseBusinessFragment implements it.
 */
package com.cytavel.bundlelibrary.business.fragments.business;

import android.content.Intent;

import com.amap.api.maps.TextureMapView;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.bundlelibrary.business.view.TopBar;

public interface BusinessFragmentView extends AlertView, ContextView, DialogView, AlertView2, ActivityView {
    /**
     * resultPending is only stored by BaseBusinessFragment, and the callback is the receiver of
     * both dispatch methods.
     */
    void setCallback(BusinessFragmentCallback callback, boolean resultPending);

    void dispatchResultCode(int resultCode);

    void dispatchResult(int resultCode, Intent data);

    void setMapView(TextureMapView mapView);

    void setLocationEnabled(boolean enabled);

    void setTrafficEnabled(boolean enabled);

    /**
     * 定位等操作
     */
    void startLocating();
    void setTopBar(TopBar topBar);

    void setTitle(String title);
    void setTitleImage(int resId);

    void setRightImgVisible(boolean visible);
    void setRightOtherImgVisible(boolean visible);

    /**
     * In BaseBusinessFragment the page hooks are empty, and the presenter's onPageLoad is driven
     * separately when the fragment is shown.
     */
    void onPageLoad();

    void onPageDestroy();

    void onPageStop();

    void onPageResume();

    /**
     * 清除地图
     */
    void clearMap();

    @Deprecated
    void onBusinessActive(boolean active);
}
