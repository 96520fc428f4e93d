package com.cytavel.component.hlrouter.model.service;

import com.cytavel.component.hlrouter.model.api.HLRouterListRequest;
import com.cytavel.component.hlrouter.model.entity.HLRouterListInfo;
import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The config gateway's route table call.
 */
public interface HLRouterNetService {

    @POST(".")
    Observable<HiResponse<HLRouterListInfo>> getRouteList(@Body HLRouterListRequest request);
}
