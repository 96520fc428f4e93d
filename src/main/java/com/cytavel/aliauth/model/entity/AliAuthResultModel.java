package com.cytavel.aliauth.model.entity;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus / result / memo，result 为 key=value&key=value 形式，
 * 其中含 result_code、auth_code、alipay_open_id、user_id
 */
public class AliAuthResultModel {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;
    private String userId;

    public AliAuthResultModel(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            if (index <= 0) {
                continue;
            }
            String key = pair.substring(0, index);
            String value = pair.substring(index + 1);
            if (removeBrackets) {
                value = stripQuotes(value);
            }
            switch (key) {
                case "result_code":
                    resultCode = value;
                    break;
                case "auth_code":
                    authCode = value;
                    break;
                case "alipay_open_id":
                    alipayOpenId = value;
                    break;
                case "user_id":
                    userId = value;
                    break;
                default:
                    break;
            }
        }
    }

    private static String stripQuotes(String value) {
        String stripped = value;
        if (stripped.startsWith("\"")) {
            stripped = stripped.substring(1);
        }
        if (stripped.endsWith("\"")) {
            stripped = stripped.substring(0, stripped.length() - 1);
        }
        return stripped;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    public String getUserId() {
        return userId;
    }
}
