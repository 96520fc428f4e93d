/*
 * Retrofit interface of four POST calls to the base path ".", each sending its request object as
 * the body and returning an RxJava Observable of HiResponse. Only checkAntiFatigueInfo is marked
 * MustLogin and has a typed payload, CheckFrequencyResult. The survey detail comes back as an
 * untyped map of names to objects, while the record and submit calls return a raw HiResponse with
 * no payload type.
 */
package com.rentatix.sinan.engine.network;

import com.cytavel.networking.http.core.HiResponse;
import com.rentatix.sinan.engine.network.req.CheckAntiFatigueInfoReq;
import com.rentatix.sinan.engine.network.req.GetSurveyDetailReq;
import com.rentatix.sinan.engine.network.req.RecordAntiFatigueInfoReq;
import com.rentatix.sinan.engine.network.req.SurveySubmitReq;
import com.rentatix.sinan.engine.network.resp.CheckFrequencyResult;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

/**
 * 问卷调查相关的接口
 */
public interface FatigueSurveyApi {

  @POST(".")
  @MustLogin
  Observable<HiResponse<CheckFrequencyResult>> checkAntiFatigueInfo(
      @Body CheckAntiFatigueInfoReq req);

  @POST(".")
  Observable<HiResponse<HashMap<String, Object>>> getSurveyDetail(
      @Body GetSurveyDetailReq req);

  /**
   * This parameter is sent as the Body, like in the other three methods.
   */
  @POST(".")
  Observable<HiResponse> recordAntiFatigueInfo(@Body RecordAntiFatigueInfoReq req);

  @POST(".")
  Observable<HiResponse> submitSurvey(@Body SurveySubmitReq req);
}
