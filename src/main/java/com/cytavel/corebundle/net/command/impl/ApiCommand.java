/*
 * Sends an ApiRequest over HTTP to a URL and converts the response data to the request's data
 * class before handing it to a ResultCallback. Map and List payloads are round-tripped through
 * JSON into that class, and simple values pass through. Anything that cannot be converted fails
 * with -99.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.talrelia.cknetworking.socketmanager.NetCallback;
import com.talrelia.cknetworking.utils.JsonUtils;
import com.cytavel.corebundle.net.command.inter.ResultCallback;
import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.corebundle.util.VersionUtil;
import com.cytavel.dbbundle.account.AccountManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ApiCommand<Data> extends AbstractApiCommand<ApiResponse> {

    private ApiRequest request;
    private String url;

    private ResultCallback<Data> callback;

    public ApiCommand(Context context, ApiRequest request, String url, boolean requireData, ResultCallback<Data> callback) {
        super(context, requireData, callback);
        this.request = request;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected void submitRequest(NetCallback callback) {
        request.setVersion(VersionUtil.getVersion(context));
        // The ticket is attached only when the request carries a token and the account has a
        // non-empty ticket.
        if (!TextUtils.isEmpty(request.getToken())) {
            String sign = AccountManager.getInstance().getAccountInfo().getTicket();
            if (!TextUtils.isEmpty(sign)) {
                request.setTicket(sign);
            }
        }
        CKNetworking.client().submitHttpRequest(url, request, callback);
    }

    @Override
    protected void handleResponse(final ApiResponse response) {
        if (callback == null || callback.isDestroy()) {
            return;
        }
        Object dataObj = response.getData();
        if (dataObj == null) {
            // 非Exception场景，代表接口直接返回空
            if (!requireData) {
                callback.handleResult(null);
            } else {
                callback.onFailed(-1, "");
            }
            return;
        }
        if (dataObj instanceof Map) {
            try {
                // For example, a Map from a JSON object is serialized back to JSON text and parsed
                // into request.getDataClazz(); a parse error becomes null.
                dataObj = JsonUtils.fromJson(JsonUtils.toJson(dataObj), request.getDataClazz());
            } catch (Exception e) {
                e.printStackTrace();
                dataObj = null;
            }
        } else if (dataObj instanceof String || dataObj instanceof Boolean
                || dataObj instanceof Integer || dataObj instanceof Double) { // 基础数据类型

        } else if (dataObj instanceof List) {
            // A List is rebuilt as a JSONArray string and parsed to the data class in the same
            // way.
            try {
                dataObj = JsonUtils.fromJson(new JSONArray(JsonUtils.toJson(dataObj)).toString(), request.getDataClazz());
            } catch (Exception e) {
                e.printStackTrace();
                dataObj = null;
            }
        } else {
            // Types not listed above, such as Long or Float, land here and are reported as -99.
            dataObj = null;
        }
        // 存在data但是对应不上类型
        if (dataObj == null) {
            callback.onFailed(-99, "");
            return;
        }
        // The cast is unchecked, so a data class that does not match Data only fails where the
        // caller uses the result.
        callback.handleResult((Data) dataObj);
    }
}
