/*
 * Base for handlers that take a RequestEntity; handleResponse routes a finished ResponseModel back
 * to the callback of the pooled entity whose id the response carries.
 */
package com.mpaas.mriver.jsapi.executor;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public abstract class RequestProcessor {
    /**
     * 处理Request
     *
     * @param request
     * @return 是否处理成功
     */
    public abstract boolean handleRequest(Context context, RequestEntity request);

    protected void handleResponse(ResponseModel response) {
        // Removing rather than reading means a second response with the same id finds nothing and
        // is only logged.
        RequestEntity entity = RequestEntityPool.removeEntity(response.getId());
        if (entity == null) {
            RVLogger.d("RequestProcessor", "no request is associated with response " + response.getId());
            return;
        }
        ResponseCallback callback = entity.getCallback();
        if (callback == null) {
            RVLogger.d("RequestProcessor", "entity callback is null.");
            return;
        }
        callback.onResponse(response);
        RVLogger.d("RequestProcessor", "response is handled.");
    }
}
