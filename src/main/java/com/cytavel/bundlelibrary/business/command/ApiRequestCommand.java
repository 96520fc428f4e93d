/*
 * Sends one logged-in API request and converts its response data into the caller's expected type.
 * The inherited run finds the stored user and calls requestApi, which fills in the token, ticket
 * and app version before submitting the request over HTTP. The base class checks the reply and, on
 * success, calls onApiResponse here. That method converts the raw data object according to its
 * runtime type and passes it to the success callback, or reports a failure code.
 */
package com.cytavel.bundlelibrary.business.command;

import android.content.Context;
import android.text.TextUtils;

import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.talrelia.cknetworking.socketmanager.NetCallback;
import com.cytavel.bundlelibrary.business.command.impl.AbstractMustLoginApiCommandImpl;
import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.bundlelibrary.util.ContextUtils;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.publicbundle.util.AppUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Api请求命令（自动登录）
 *
 * @param <Data>
 */
public class ApiRequestCommand<Data> extends AbstractMustLoginApiCommandImpl<ApiResponse> {

    private String url;
    private String tag;
    private MustLoginApiRequest request;
    /**
     * This is the same callback given to the superclass, kept here with its generic type so that
     * onApiSuccess can be called.
     */
    private ApiSuccessCallback<Data> callback3;

    public ApiRequestCommand(Context context, String url, MustLoginApiRequest request, String tag, boolean allowEmpty, ApiSuccessCallback<Data> callback) {
        super(context, allowEmpty, callback);
        this.url = url;
        this.request = request;
        this.tag = tag;
        this.callback3 = callback;
    }

    /**
     * The replacement request is used by the next requestApi call, so it must be set before the
     * command runs.
     */
    public void setRequest(MustLoginApiRequest request) {
        this.request = request;
    }

    @Override
    protected void requestApi(UserInfo userInfo, NetCallback<ApiResponse> callback) {
        // The token comes from the user passed in by run, while the ticket is read again from the
        // account store and set only when it is non-empty, so an empty ticket leaves the request's
        // own value.
        request.setToken(userInfo.getToken());
        String ticket = AccountManager.getInstance().getUserInfo().getTicket();
        if (!TextUtils.isEmpty(ticket)) {
            request.setTicket(ticket);
        }
        // The version is taken from the app version name only when the caller left it empty, so a
        // preset version is kept.
        if (TextUtils.isEmpty(request.getVersion())) {
            request.setVersion(ContextUtils.formatVersion(AppUtils.getVersionName(context2)));
        }

        CKNetworking.client().submitHttpRequest(url, request, callback);

        // This runs after submitting and records the request action with the tag and a start time;
        // with an empty tag nothing is recorded.
        if (!TextUtils.isEmpty(tag)) {
            setApiInfo(request.getAction(), tag);
        }

    }

    @Override
    protected void onApiResponse(ApiResponse response) {
        // With no callback, or a destroyed one, the response is dropped without any notice.
        if (callback3 == null || callback3.isDestroy()) {
            return;
        }

        Object obj = response.getData();
        Data data = null;
        // With null data, allowEmpty false passes null to onApiSuccess, while allowEmpty true
        // reports failure code -1 with an empty message.
        if (obj == null) {
            if (!allowEmpty) {
                callback3.onApiSuccess(data);
            } else {
                callback3.onFailed(-1, "");
            }
            return;
        }

        // Maps are turned into JSON and parsed into the request's data class; a conversion error
        // is printed and leaves data null, which ends as failure -99.
        if (obj instanceof Map) {
            try {
                data = (Data) JsonUtils2.fromJson(JsonUtils2.toJson(obj), request.getDataClazz());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (obj instanceof String || obj instanceof Boolean || obj instanceof Integer) {
            // Strings, Booleans and Integers are cast to Data without any check against the data
            // class.
            data = (Data) obj;
        } else if (obj instanceof List) {
            try {
                // Lists are turned into JSON, wrapped in a JSONArray and turned into a string
                // again before being parsed into the data class.
                data = (Data) JsonUtils2.fromJson(new JSONArray(JsonUtils2.toJson(obj)).toString(), request.getDataClazz());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any other data type, such as a Long or Double, also leaves data null and fails with -99.
        if (data == null) {
            callback3.onFailed(-99, "");
            return;
        }
        callback3.onApiSuccess(data);
    }

}
