package com.dalbelio.hybrid.entity;

/**
 * What the page passes to AppFunctions.callNative: the service (classMap), its method, the
 * method's parameters as JSON text and the id to answer.
 */
public class HyCallEntity {

    private String classMap;

    private String method;

    private String params;

    private String callbackId;

    public String getClassMap() {
        return classMap == null ? "" : classMap;
    }

    public void setClassMap(String classMap) {
        this.classMap = classMap;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
