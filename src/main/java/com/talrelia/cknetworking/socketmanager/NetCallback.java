package com.talrelia.cknetworking.socketmanager;

/**
 * Outcome of a call sent through {@link CKNetworking}: the reply object, a transport failure, or a
 * cancel.
 */
public interface NetCallback<Response> {

    void onSuccess(Object response);

    void onFail(int errorCode, String errMsg);

    void onCancel();
}
