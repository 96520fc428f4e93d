/*
 * Retrofit declarations for user-info account calls such as setting the head photo, checking
 * password status and fetching config. Every method posts its action or request object as the body
 * to the base path itself, so the body's type, not the URL, carries which server operation is
 * meant. Each result comes back wrapped in HiResponse, as an RxJava Observable in all cases but
 * one.
 */
package com.cytavel.userbundle.business.setinfo.model;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction;
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction;
import com.cytavel.userbundle.business.setinfo.model.api.CheckSecurityPSWStatusAction;
import com.cytavel.userbundle.business.setinfo.model.api.SetHeadPhotoAction;
import com.cytavel.userbundle.business.setinfo.model.api.SetInfoConfigRequest;
import com.cytavel.userbundle.business.setinfo.model.entity.StudentCofigModel;
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.support.MustLogin;

public interface SetInfoService {
    @MustLogin
    @POST(".")
    Observable<HiResponse<Object>> setPhoto(@Body SetHeadPhotoAction action);

    /**
     * Takes the same action and result type as checkSecurityPSWStatus below, but returns a
     * Retrofit Call, so the caller runs it with execute or enqueue instead of subscribing.
     */
    @MustLogin
    @POST(".")
    Call<HiResponse<Boolean>> checkSecurityPSWStatusKt(@Body CheckSecurityPSWStatusAction action);

    @MustLogin
    @POST(".")
    Observable<HiResponse<Boolean>> checkSecurityPSWStatus(@Body CheckSecurityPSWStatusAction action);

    /**
     * The switch result is typed as a String, not a Boolean like the password check.
     */
    @MustLogin
    @POST(".")
    Observable<HiResponse<String>> checkDirectModifyMobileSwitch(@Body UserConfigApolloAction action);

    @MustLogin
    @POST(".")
    Observable<HiResponse<AutonymResult>> checkAutonymResultRequest(@Body AutonymResultAction action);

    @MustLogin
    @POST(".")
    Observable<HiResponse<StudentCofigModel>> checkSetInfoConfig(@Body SetInfoConfigRequest request);

    @POST(".")
    Observable<HiResponse<UserConfigsApolloModel>> getUserConfigsApollo(@Body UserConfigsApolloPlusAction action);
}
