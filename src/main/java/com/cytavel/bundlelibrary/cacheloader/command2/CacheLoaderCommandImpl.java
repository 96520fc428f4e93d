/*
 * Runs the network half of a cached load. The setters store paging values, and requestApi copies
 * them plus the user's token onto the shared request object and submits it. onApiResponse parses
 * the reply into the request's result class, then passes the item list to the listener and the
 * whole result to the loader callback. Setters and setListener must be called before the request
 * runs, or their values never reach it.
 */
package com.cytavel.bundlelibrary.cacheloader.command2;

import android.content.Context;

import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.talrelia.cknetworking.socketmanager.NetCallback;
import com.cytavel.bundlelibrary.business.command.impl.AbstractMustLoginApiCommandImpl;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.bundlelibrary.cacheloader.LoaderCallback;
import com.cytavel.bundlelibrary.cacheloader.Timestamped;
import com.cytavel.bundlelibrary.cacheloader.model.api.CacheLoaderApi;
import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.Map;

import org.json.JSONObject;

/**
 * command的实现
 */
public class CacheLoaderCommandImpl<Data extends Timestamped, Result extends LoaderResult<Data>> extends AbstractMustLoginApiCommandImpl<ApiResponse> implements CacheLoaderCommand<Data> {

    private CacheLoaderApi api;
    private LoaderCallback<Data, Result> loaderCallback;
    private int limit;
    private int direction;
    private long referenceTime;

    protected String apiUrl;

    /**
     * Receives only the item list; if it is null or destroyed, the response is dropped and the
     * loader callback gets nothing either.
     */
    private ResultListener<Data> listener;

    public CacheLoaderCommandImpl(Context context, String apiUrl, CacheLoaderApi api, LoaderCallback<Data, Result> loaderCallback) {
        super(context, loaderCallback);
        this.api = api;
        this.loaderCallback = loaderCallback;
        this.apiUrl = apiUrl;
    }

    @Override
    public void setTime(long time) {
        referenceTime = time;
    }

    @Override
    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public <T extends Data> void setListener(ResultListener<T> listener) {
        this.listener = (ResultListener<Data>) listener;
    }

    @Override
    protected void requestApi(UserInfo userInfo, NetCallback<ApiResponse> netCallback) {
        // The api object is shared and mutable, so each request overwrites whatever the previous
        // one left there; the token comes from the logged-in user passed in by the base class.
        api.setDirection(direction);
        api.setLimit(limit);
        api.setReferenceTime(referenceTime);
        api.setToken(userInfo.getToken());
        CKNetworking.client().submitHttpRequest(apiUrl, api, netCallback);
    }

    @Override
    protected void onApiResponse(ApiResponse apiResponse) {
        if (listener == null || listener.isDestroy()) {
            return;
        }

        LoaderResult<Data> result = null;
        // Only a Map payload is parsed: it is rebuilt as JSON text and read back as the request's
        // result class, and any other payload leaves result null.
        if (apiResponse.getData() instanceof Map) {
            JSONObject jsonObject = new JSONObject((Map) apiResponse.getData());
            result = (LoaderResult<Data>) JsonUtils2.fromJson(jsonObject.toString(), api.getResultClazz());
        }

        // A result whose list is null counts as no result, so both receivers get null.
        if (result != null && result.getResult() != null) {
            listener.onLoaded(result.getResult());
            ((LoaderCallback) loaderCallback).onResult(result);
        } else {
            listener.onLoaded(null);
            loaderCallback.onResult(null);
        }
    }

}
