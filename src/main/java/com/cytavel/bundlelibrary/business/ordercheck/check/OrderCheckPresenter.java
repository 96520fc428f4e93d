/*
 * Works out which trip, if any, the signed-in user has open and reports it through Callback2.
 * requestCheckRide sends the ride check and, when the saved tab list holds a tab of type 3, also a
 * car order check. Each reply sets its done flag and calls dispatchResult, which waits for every
 * request that was sent. A car order is reported before a ride, a ride before a reservation, and
 * otherwise onNoOrder fires.
 */
package com.cytavel.bundlelibrary.business.ordercheck.check;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.cytavel.bundlelibrary.business.command.LoginAwareCallbackCommand;
import com.cytavel.bundlelibrary.business.ordercheck.model.api.bike.CheckRideRequest;
import com.cytavel.bundlelibrary.business.ordercheck.model.api.car.CarOrderCheckRequest;
import com.cytavel.bundlelibrary.business.ordercheck.model.entity.bike.CheckRide;
import com.cytavel.bundlelibrary.business.ordercheck.model.entity.bike.OrderCheck;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.bundlelibrary.util.StatisticsUtil;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.transactorlibrary.RemoteInterface;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class OrderCheckPresenter extends TokenInvalidPresenter implements OrderCheckView {
    private Callback2 callback;
    /**
     * Set while a check is in flight, so repeated requestCheckRide calls are ignored.
     * dispatchResult clears it once all replies are in, and notLoginOrTokenInvalidError also
     * clears it.
     */
    private boolean requesting;

    private CheckRide checkRide;
    private Model carOrder;

    private boolean hasCarTab;
    /**
     * A failed car check still counts as done, so the ride result can come through without it.
     */
    private boolean checkRideDone;
    private boolean carOrderDone;

    public OrderCheckPresenter(Context context, ContextView contextView, Callback2 callback) {
        super(context, contextView);
        this.callback = callback;
    }

    @Override
    public void requestCheckRide(String token) {
        if (requesting) {
            return;
        }

        // Done flags and results are reset so that dispatchResult judges only this round's
        // replies.
        requesting = true;
        checkRideDone = false;
        carOrderDone = false;
        checkRide = null;
        carOrder = null;

        new CheckRideRequest(token).buildCmd(context, new LoginAwareCallbackCommand<CheckRide>(this) {
            @Override
            public void onApiSuccess(CheckRide data) {
                handleCheckRide(data);
            }

            public void handleCheckRide(CheckRide checkRide) {
                // The same event is tracked with "1" right after sending, "2" in this success
                // handler and "3" in onFailed.
                StatisticsUtil.trackEvent(OrderCheckPresenter.this.context, "client.init.checkRide", "2");
                checkRideDone = true;
                OrderCheckPresenter.this.checkRide = checkRide;

                dispatchResult();
            }
        }).execute();

        StatisticsUtil.trackEvent(context, "client.init.checkRide", "1");

        // queryCarOrder also sets hasCarTab, which tells dispatchResult whether to wait for a car
        // reply.
        queryCarOrder(token);
    }

    /**
     * 查询车行程
     */
    private void queryCarOrder(String token) {
        // A missing entry leaves the list empty, and a null parse result skips the scan; in both
        // cases hasCarTab is left as it was.
        SharedPreferences preferences = context.getSharedPreferences("sp_last_tab", Context.MODE_PRIVATE);
        String lastTabs = preferences.getString("last_tab_items", null);

        List<TabItem> items = new ArrayList<>();
        if (lastTabs != null) {
            items = JsonUtils2.toList(lastTabs, TabItem.class);
        }
        if (items != null && items.size() > 0) {
            for (TabItem item : items) {
                if (item.getType() == 3) {
                    hasCarTab = true;
                    break;
                }
            }
        }

        // Without a car tab, no car request is sent and dispatchResult waits only for the ride
        // reply.
        if (!hasCarTab) {
            return;
        }

        new CarOrderCheckRequest(token).buildCmd(context, new LoginAwareCallbackCommand<Model>(this) {
            @Override
            public void onApiSuccess(Model data) {
                handleCarOrder(data);
            }

            public void handleCarOrder(Model data) {
                carOrderDone = true;
                carOrder = data;

                dispatchResult();
            }

            // The car check is marked done with carOrder still null, so dispatchResult falls back
            // to the ride result.
            @Override
            public void onFailed(int code, String message) {
                carOrderDone = true;
                dispatchResult();
            }
        }).execute();
    }

    private void dispatchResult() {
        // The callback is null after onDestroy, so replies that arrive later are dropped here.
        if (callback == null || isDestroy())
            return;
        //车行程优先
        if (hasCarTab) {
            // Example: with a car tab, a ride reply that arrives first sets only checkRideDone and
            // returns here. The later car reply then passes and dispatches.
            if (!carOrderDone || !checkRideDone) {
                return;
            }
        } else {
            if (!checkRideDone) {
                return;
            }
        }

        //车行程优先展示
        requesting = false;
        // A car result counts only if it holds an "order" entry. onCarOrder then gets the whole
        // model as JSON, and the ride result is not reported.
        if (hasCarTab) {
            //车服务
            if (carOrder != null && carOrder.get("order") != null) {
                callback.onCarOrder(JsonUtils2.toJson(carOrder));
                return;
            }
        }

        // With no ride data, nothing further is reported, even though requesting has already been
        // cleared.
        if (checkRide == null) {
            return;
        }

        OrderCheck ride = checkRide.getRide();
        if (ride != null) {
            //行程
            Model rideModel = ride.getOrder();
            // A non-empty ride order is routed by bikeType: "1" goes to onBikeOrder with a flag
            // telling whether status equals "3", and "2" goes to onMopedOrder. Any other bikeType
            // reports nothing, yet the return still skips the reservation check.
            if (rideModel != null && rideModel.size() > 0) {
                StatisticsUtil.trackOrderFound(context);
                Object bikeType = rideModel.get("bikeType");
                if (bikeType != null) {
                    Object orderGuid = rideModel.get("orderGuid");
                    Object bikeNo = rideModel.get("bikeNo");
                    if ("1".equalsIgnoreCase(bikeType.toString())) {
                        Object orderStatus = rideModel.get("status");
                        callback.onBikeOrder("3".equalsIgnoreCase(orderStatus.toString()),
                                JsonUtils2.toJson(rideModel), JsonUtils2.toJson(orderGuid),
                                JsonUtils2.toJson(bikeNo));
                    } else if ("2".equalsIgnoreCase(bikeType.toString())) {
                        callback.onMopedOrder(JsonUtils2.toJson(rideModel),
                                JsonUtils2.toJson(orderGuid), JsonUtils2.toJson(bikeNo));

                    }
                }
                return;
            }
        }

        Model reserve = checkRide.getReserve();//预约

        // Reached only when no order was reported: a non-empty reservation goes to onReserve, and
        // otherwise onNoOrder fires.
        if (reserve != null && reserve.size() != 0) {
            Object bikeNo = reserve.get("bikeNo");
            callback.onReserve(JsonUtils2.toJson(reserve), JsonUtils2.toJson(bikeNo));
        } else {
            //无行程
            callback.onNoOrder();
        }
        // Both paths then set the no-order preference flag. When the protocol show flag is set,
        // they also run the protocol update remote action with an empty Bundle.
        boolean showUpdateAgreement = PreferenceHelper.getInstance(context, "sp_user_protocol").getBoolean("sp_user_protocol_show");

        //标记一下 没有订单状态
        PreferenceHelper.getInstance(context, "sp_user_protocol").putBoolean("sp_user_protocol_no_order", true);
        if (showUpdateAgreement){
            remoteRequest("atlas.transaction.intent.action.user.protocolUpdate", "user.protocolUpdate", new BasePresenter.RemoteCallback2() {
                @Override
                public void onResult(RemoteInterface remoteInterface) {
                    remoteInterface.execute(context, new Bundle());
                }
            });
        }


    }


    @Override
    public void onFailed(int code, String message) {
        super.onFailed(code, message);
        // Marks the ride check as done with checkRide still null, so a pending car result can
        // still be dispatched.
        checkRideDone = true;
        dispatchResult();

        StatisticsUtil.trackEvent(context, "client.init.checkRide", "3");
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        // Reports no order directly, without going through dispatchResult, and clears requesting
        // so a new check can start.
        if (callback == null || isDestroy())
            return;

        callback.onNoOrder();
        requesting = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy, so dispatchResult and notLoginOrTokenInvalidError drop
        // any later replies.
        callback = null;
    }
}
