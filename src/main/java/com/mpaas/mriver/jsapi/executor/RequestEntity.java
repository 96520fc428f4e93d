/*
 * Pairs one RequestModel with the ResponseCallback that should receive its answer, under a random
 * UUID id made in the constructor so each entity has its own key.
 */
package com.mpaas.mriver.jsapi.executor;

import java.util.UUID;

public class RequestEntity {

    private RequestModel request;
    private ResponseCallback callback;
    private final String requestId;

    RequestEntity() {
        requestId = UUID.randomUUID().toString();
    }

    public String getId() {
        return requestId;
    }

    public RequestType getType() {
        return request.getRequestType();
    }

    public RequestModel getRequest() {
        return request;
    }

    final ResponseCallback getCallback() {
        return callback;
    }

    public static RequestEntity of(RequestModel request, ResponseCallback callback) {
        // Rejecting either null here means getType and getCallback on entities built through of
        // never meet a null request or callback.
        if (request == null || callback == null) {
            throw new IllegalArgumentException("request or response is null.");
        }

        RequestEntity entity = new RequestEntity();
        entity.request = request;
        entity.callback = callback;
        return entity;
    }
}
