// Stand-in for com.mpaas.mriver.jsapi.executor.ApiExecutor of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.executor;

import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * Hands a JS-API's request to the screen that answers it: the request waits in the pool under its
 * id and the type's processor starts the screen; the screen's answer reaches the callback through
 * the processor. A type whose processor is not in this build is refused (false).
 */
public final class ApiExecutor {
    private ApiExecutor() {
    }

    public static boolean execute(Context context, RequestModel request, ResponseCallback callback) {
        RequestEntity entity = RequestEntity.of(request, callback);
        RequestProcessor processor = processor(entity.getType());
        if (processor == null) {
            RVLogger.w("ApiExecutor", "no processor for " + entity.getType());
            return false;
        }
        RequestEntityPool.addEntity(entity);
        if (!processor.handleRequest(context, entity)) {
            RequestEntityPool.removeEntity(entity.getId());
            return false;
        }
        return true;
    }

    private static RequestProcessor processor(RequestType type) {
        if (type != RequestType.CHOOSE_LOCATION) {
            return null;
        }
        try {
            return (RequestProcessor) Class.forName("com.mpaas.mriver.jsapi.location.ChooseLocationProcessor")
                    .getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
