package com.dalbelio.hybrid;

/**
 * One call from the page: the method's parameters as JSON text (the model) and the id that the
 * page's callBack function is answered with.
 */
public class JsCallProto {

    private String model;

    private String callbackId;

    public JsCallProto(String model, String callbackId) {
        this.model = model;
        this.callbackId = callbackId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }
}
