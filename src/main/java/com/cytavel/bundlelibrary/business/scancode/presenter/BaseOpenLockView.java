/*
 * Defines the lifecycle-aware presenter contract shared by open-lock flows: activity results, tab
 * type and the electric-park flag. The nested screen interface combines the alert, context and
 * activity views with one extra prompt for disabled location.
 */
package com.cytavel.bundlelibrary.business.scancode.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;

public interface BaseOpenLockView extends PresenterLifecycle {

    int MODE_BIKE = 0;

    int MODE_EBIKE = 1;

    void onActivityResult(final int requestCode, final int resultCode, final Intent data);

    void setTabType(int type);

    void setElectricPark(boolean electricPark);

    interface BaseOpenLockScreen extends AlertView,
            ContextView,
            AlertView2,
            ActivityView {

        /**
         * The manual presenter shows this instead of creating a ride when the bike type is 2 and
         * GPS is off.
         */
        void showLocationDisabled();

    }
}
