/*
 * Specialises SignPresenter for ride-card monthly auto-renewal. Sign requests go to the withhold
 * monthly API, using card details read from the hosting activity's intent. Unsign always uses the
 * RIDECARD_MONTHLY scene. On a successful sign response, the returned string is opened through
 * Alipay's URL entry rather than the sign entry, and the activity finishes. The result arrives
 * later as a paysign success or fail deep link, which SignActivity handles.
 */
package com.cytavel.userbundle.business.zmsign.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.hello.rover.R;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.userbundle.business.wallet.withhold.WithholdApi;
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdMonthlyAction;
import com.cytavel.userbundle.business.zmsign.AlipayLauncher;
import com.cytavel.userbundle.business.zmsign.SignActivity;
import com.cytavel.userbundle.business.zmsign.model.ZmsignService;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPayUnSignRequest;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 骑行卡续费签约
 */

public class RideCardSignPresenter extends SignPresenter {

    public RideCardSignPresenter(Context context, SignContract.SignView view) {
        super(context, view);
    }

    @Override
    protected void requestSign(String sceneType) {
        // context must be the SignActivity launched with buildRideCardArgs extras, or the cast
        // throws. Each missing extra comes back as null and is sent as such.
        String amount = ((Activity) context).getIntent().getStringExtra("amount");
        String cardInfoGuid = ((Activity) context).getIntent().getStringExtra("cardInfoGuid");
        String packageId = ((Activity) context).getIntent().getStringExtra("packageId");
        String rideCardDiscountId = ((Activity) context).getIntent().getStringExtra("rideCardDiscountId");

        WithholdMonthlyAction action = new WithholdMonthlyAction();
        action.setSystemCode("62");
        // Area codes come from the current location state at request time.
        action.setAdCode(LocationManager.getInstance().getAdCode2());
        action.setCityCode(LocationManager.getInstance().getCityCode2());
        // 扣款金额
        action.setAmount(amount);
        // 支付宝绑卡成功后跳转的URL
        action.setReturnUrl(SignContract.PAY_SIGN_SUCCESS_URL);
        // 从支付宝返回后的URL
        action.setRequestFromUrl(SignContract.PAY_SIGN_FAIL_URL);
        // 支付类型为月功能卡续费
        action.setType("RIDECARD_MONTHLY");
        action.setCardInfoGuid(cardInfoGuid);
        action.setPackageId(packageId);
        // extraParams is set only when a discount id is present. For example, D1 gives
        // {"rideCardDiscountId":"D1"}. If JSON building throws, the request goes out without it.
        if (!TextUtils.isEmpty(rideCardDiscountId)) {
            JSONObject extraParams = new JSONObject();
            try {
                extraParams.put("rideCardDiscountId", rideCardDiscountId);
                action.setExtraParams(extraParams.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Responses are observed on the main thread so the handlers can touch the view.
        ServiceFactory2.create(WithholdApi.class).fetchWithholdMonthly(action)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSignCallback());
    }

    @Override
    protected ApiCallback<String> createSignCallback() {
        return new ApiCallback<String>(this) {
            @Override
            public void onApiSuccess(String result) {
                // Drops responses that arrive after onDestroy, when view has been cleared to null.
                if (isDestroy()) {
                    return;
                }
                view.hideLoading();
                view.showMessage(context.getString(R.string.openning_ali_pay));
                // The backend result becomes the url parameter of Alipay's URL entry. The activity
                // then finishes without calling notifyResult.
                AlipayLauncher.openAlipayUrl(context, result);
                view.finish();
            }

            @Override
            public void onApiFailed(int errCode, String errDesc) {
                if (isDestroy()) {
                    return;
                }
                // A server failure is reported as SERVER before the activity closes.
                onFailed(errCode, errDesc);
                notifyResult(false, SignActivity.Callback.FailureType.SERVER);
                view.finish();
            }
        };
    }

    @Override
    protected void requestUnsign(String sceneType) {
        AliNoPwdPayUnSignRequest request = new AliNoPwdPayUnSignRequest();
        // The caller's scene is replaced by the fixed ride-card scene.
        request.setSceneType("RIDECARD_MONTHLY");
        ServiceFactory2.create(ZmsignService.class).unSign(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createUnsignCallback());
    }
}
