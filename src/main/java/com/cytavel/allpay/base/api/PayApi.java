/*
 * Retrofit service with two order-related calls, pay-type list and order query, each posting its
 * request body and emitting the parsed result wrapped in HiResponse through an RxJava Observable.
 */
package com.cytavel.allpay.base.api;

import com.cytavel.allpay.base.model.api.QueryOrderRequest;
import com.cytavel.allpay.base.model.data.QueryOrderData;
import com.cytavel.allpay.paycomponent.model.api.NewPayTypeListRequest;
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData;
import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

public interface PayApi {
    /**
     * The "." path resolves to the service base URL, so both calls hit the same endpoint and
     * differ only in body type.
     */
    @POST(".")
    @MustLogin
    Observable<HiResponse<PayTypeData>> queryPayTypeList(@Body NewPayTypeListRequest newPayTypeListRequest);

    @POST(".")
    @MustLogin
    Observable<HiResponse<QueryOrderData>> queryOrder(@Body QueryOrderRequest queryOrderRequest);
}
