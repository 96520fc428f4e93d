package com.cytavel.paybundle.model.api;

import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.talrelia.cknetworking.api.BaseApiRequest;

import org.codehaus.jackson.annotate.JsonIgnore;

import java.util.Map;

/**
 * The pre-order call of a page's pay: its action, the account, the place, the amount and type,
 * and the page's own business fields under "params". The reply's data is the channel's order info.
 */
public class PrePayRequest extends BaseApiRequest<ApiResponse> {

    public String token;
    public String userId;
    public String systemCode;
    public String cityCode;
    public String adCode;
    public String channel;
    public String amount;
    public int payType;
    public Map<String, Object> params;

    public PrePayRequest(String action) {
        super(action);
    }

    @JsonIgnore
    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }
}
