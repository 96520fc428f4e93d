/*
 * Retrofit service for payment queries. Each method POSTs its request object as the body to ".",
 * resolved against the client's base URL, and is marked MustLogin. Each returns an RxJava
 * Observable that emits a HiResponse wrapping the typed payload. Because every call uses the same
 * path, at this level the four calls differ only in their request body type and response type.
 */
package com.cytavel.allpay.network;

import com.cytavel.allpay.hybirdPay.model.api.OYOPaymentInfoRequest;
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest;
import com.cytavel.allpay.paycomponent.model.api.GetPayResultSwitchRequest;
import com.cytavel.allpay.paycomponent.model.api.ThirdPaymentInfoRequest;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.PayResultData;
import com.cytavel.allpay.paycomponent.model.entity.ThirdPaymentInfoResponse;
import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

public interface PaymentApi {

    /**
     * The payload type is Object, so callers get no typed model for this response.
     */
    @POST(".")
    @MustLogin
    Observable<HiResponse<Object>> queryOyoPaymentInfo(@Body OYOPaymentInfoRequest oYOPaymentInfoRequest);

    @POST(".")
    @MustLogin
    Observable<HiResponse<ComponentData>> queryCCbPayConfig(@Body CCbPayConfigRequest cCbPayConfigRequest);

    @POST(".")
    @MustLogin
    Observable<HiResponse<PayResultData>> queryPayResultSwitch(@Body GetPayResultSwitchRequest getPayResultSwitchRequest);

    @POST(".")
    @MustLogin
    Observable<HiResponse<ThirdPaymentInfoResponse>> queryThirdPaymentInfo(@Body ThirdPaymentInfoRequest thirdPaymentInfoRequest);

}
