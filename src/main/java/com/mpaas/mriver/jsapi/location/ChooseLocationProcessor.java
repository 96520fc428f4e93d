/*
 * Handles CHOOSE_LOCATION requests by opening H5ChooseLocationActivity with the entity id as the
 * serviceId extra. It passes only ChooseLocationResponseModel replies on to the base lookup that
 * completes the pooled callback. One lazily created instance is shared.
 */
package com.mpaas.mriver.jsapi.location;

import android.content.Context;
import android.content.Intent;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.mpaas.mriver.jsapi.executor.RequestEntity;
import com.mpaas.mriver.jsapi.executor.RequestProcessor;
import com.mpaas.mriver.jsapi.executor.RequestType;
import com.mpaas.mriver.jsapi.executor.ResponseModel;
import com.mpaas.mriver.jsapi.location.view.H5ChooseLocationActivity;

public class ChooseLocationProcessor extends RequestProcessor {

    private static ChooseLocationProcessor instance;
    public static ChooseLocationProcessor getInstance() {
        if (instance == null) {
            instance = new ChooseLocationProcessor();
        }
        return instance;
    }

    private ChooseLocationProcessor() {
    }

    @Override
    public boolean handleRequest(Context context, RequestEntity request) {
        // Returning false tells the caller this processor did not take the request.
        if (request.getType() != RequestType.CHOOSE_LOCATION) {
           return false;
        }
        Intent intent = new Intent(context, H5ChooseLocationActivity.class);
        intent.putExtra("serviceId", request.getId());
        MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext();
        //当前有小程序时使用该小程序的context
        if (microApplicationContext.getTopApplication() != null) {
            // A running mini app starts the activity through the framework; otherwise the top
            // activity is used, and only if that is missing does the application context start it
            // with FLAG_ACTIVITY_NEW_TASK, which Android requires outside an activity context.
            microApplicationContext.startActivity(microApplicationContext.getTopApplication(), intent);
        } else {
            Context startContext = null;
            if (microApplicationContext.getTopActivity() != null) {
                startContext = microApplicationContext.getTopActivity().get();
            }
            //找不到topActivity时直接用appcontext
            if (startContext == null) {
                startContext = LauncherApplicationAgent.getInstance().getApplicationContext();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (startContext != null) {
                startContext.startActivity(intent);
            }
        }
        // True is returned once the type matches, even if no context was found to start the
        // activity.
        return true;
    }

    @Override
    public void handleResponse(ResponseModel response) {
        // Other response types return before the base lookup, so their entity stays in the pool.
        if (!(response instanceof ChooseLocationResponseModel)) {
            RVLogger.d("ChooseLocationProcessor", "response type not valid " + response.getClass().getName());
            return;
        }
        super.handleResponse(response);
    }
}
