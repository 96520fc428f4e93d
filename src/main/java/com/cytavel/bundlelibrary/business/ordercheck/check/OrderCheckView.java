package com.cytavel.bundlelibrary.business.ordercheck.check;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;

/**
 * Checks at start whether the user has a car order, a ride or a reservation going, and reports
 * which one to the Callback2.
 */
public interface OrderCheckView extends PresenterLifecycle {

    void requestCheckRide(String token);

    interface Callback2 {

        void onCarOrder(String order);

        void onBikeOrder(boolean unpaid, String order, String orderGuid, String bikeNo);

        void onMopedOrder(String order, String orderGuid, String bikeNo);

        void onReserve(String reserve, String bikeNo);

        void onNoOrder();
    }
}
