/*
 * Declares a Retrofit endpoint that posts a CCB pay config request and emits the response, wrapped
 * in HiResponse around ComponentData, as an RxJava Observable.
 */
package com.cytavel.allpay.agentpay.api;

import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

/**
 * Description: 获取建行支付的信息参数；
 */

public interface CcbPayApi {

    /**
     * The path "." makes Retrofit post to the configured base URL itself.
     */
    @MustLogin
    @POST(".")
    Observable<HiResponse<ComponentData>> fetchPayConfig(@Body CCbPayConfigRequest request);
}
