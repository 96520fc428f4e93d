/*
 * Declares the survey's three network calls as Retrofit POSTs to the same relative path ".", each
 * marked @MustLogin and returning an RxJava Observable of HiResponse. Only the template fetch has
 * a typed payload. Because the path is shared, each request body class carries its own
 * @ActionValue action name.
 */
package com.rentatix.sinan.nps.engine.network;

import com.cytavel.networking.http.core.HiResponse;
import com.rentatix.sinan.nps.engine.network.model.NPSTemplateInfo;
import com.rentatix.sinan.nps.engine.network.req.NPSCancelRequest;
import com.rentatix.sinan.nps.engine.network.req.NPSSaveDataRequest;
import com.rentatix.sinan.nps.engine.network.req.NPSTemplateRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

public interface NPSService {

    /**
     * 获取模板问卷
     */
    @MustLogin
    @POST(".")
    Observable<HiResponse<NPSTemplateInfo>> getTemplate(@Body NPSTemplateRequest req);

    /**
     * 保存问卷
     */
    @MustLogin
    @POST(".")
    Observable<HiResponse> saveSurveyData(@Body NPSSaveDataRequest req);

    /**
     * cancel问卷
     */
    @MustLogin
    @POST(".")
    Observable<HiResponse> cancelSurvey(@Body NPSCancelRequest req);
}
