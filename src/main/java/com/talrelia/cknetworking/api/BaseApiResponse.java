package com.talrelia.cknetworking.api;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A gateway reply: code 0 is success, msg tells why not, data is the payload as the JSON reader
 * made it (map, list, string, number or boolean).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseApiResponse {

    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
