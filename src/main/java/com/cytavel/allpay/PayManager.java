package com.cytavel.allpay;

import android.app.Activity;

import com.cytavel.allpay.hybirdPay.HybirdPayManager;
import com.cytavel.allpay.network.ApiServiceCreator;
import com.cytavel.allpay.network.PaymentApi;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.callback.ResultListener;
import com.cytavel.allpay.paycomponent.model.api.ThirdPaymentInfoRequest;
import com.cytavel.allpay.paycomponent.model.entity.ThirdPaymentInfoResponse;
import com.cytavel.networking.http.core.callback.ApiObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The pay module's static entry for pages that hold a third-party order: asks the server for the
 * order's pay (or sign) info, and hands such info to the wallet app.
 */
public final class PayManager {

    private PayManager() {
    }

    /**
     * Asks for the pay info of a third party's order; type is "PAY" or "SIGN".
     */
    public static void requestPayInfo(String type, String userNewId, String serialNumber, String thirdCode,
                                      final ResultListener listener) {
        ThirdPaymentInfoRequest request = new ThirdPaymentInfoRequest();
        request.setBusinessType(type);
        request.setUserNewId(userNewId);
        request.setSerialNumber(serialNumber);
        request.setThirdCode(thirdCode);
        ApiServiceCreator.INSTANCE.createService(PaymentApi.class)
                .queryThirdPaymentInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<ThirdPaymentInfoResponse>() {
                    @Override
                    public void onApiSuccess(ThirdPaymentInfoResponse data) {
                        super.onApiSuccess(data);
                        if (data == null || data.getPayment() == null) {
                            listener.onError(CODE_DATA_ERROR, "");
                        } else {
                            listener.onResult(data.getPayment());
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        super.onApiFailed(code, msg);
                        listener.onError(code, msg);
                    }
                });
    }

    /**
     * Starts the channel of payType (1 WeChat, 205 mini program, else Alipay) with its order info.
     */
    public static void pay(Activity activity, int payType, String orderInfo, PayCallback callback) {
        HybirdPayManager.launchNativePay(activity, payType, orderInfo, callback);
    }
}
