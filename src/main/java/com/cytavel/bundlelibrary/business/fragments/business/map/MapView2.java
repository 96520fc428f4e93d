package com.cytavel.bundlelibrary.business.fragments.business.map;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;

/**
 * Contract between the map fragment and its presenter, adding map wiring and lifecycle hooks.
 */
public interface MapView2 extends PresenterLifecycle {
    int getMapType();

    void setMap(AMap aMap);

    void setLocationEnabled(boolean enabled);
    void setCompassEnabled(boolean enabled);

    void refresh();

    void onStart();

    /**
     * Named onStop2 rather than onStop.
     */
    void onStop2();

    void onNewIntent(Intent intent);

    /** Hooks the business fragment drives on show and hide; a presenter overrides those it uses. */
    default void setTrafficEnabled(boolean enabled) {
    }

    default void onPageLoad() {
    }

    /** The request code of a result the presenter waits for; 0 when it waits for none. */
    default int getPendingResultCode() {
        return 0;
    }

    default void handleResultIntent(Intent intent) {
    }

    default void onPageHide() {
    }

    default void clearMap() {
    }
}
