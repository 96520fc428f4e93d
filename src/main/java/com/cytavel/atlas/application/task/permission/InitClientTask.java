package com.cytavel.atlas.application.task.permission;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.atlas.api.ApiServiceFactory;
import com.cytavel.atlas.business.splash.SplashHelper;
import com.cytavel.atlas.business.splash.model.api.ClientHelper;
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest;
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi;
import com.cytavel.atlas.business.splash.model.entity.InitClientDataNew;
import com.cytavel.atlas.utils.InitConfigSaver;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.publicbundle.util.DeviceUtils2;

import org.json.JSONObject;

/**
 * Registers this client with the platform gateway (user.client.init) and saves what it answers:
 * the client id, the per-business servers and the version info. The callback runs once the call
 * has ended, whether it succeeded or not.
 */
public class InitClientTask implements Runnable {

    private final Context context;
    private Runnable callback;

    public InitClientTask(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        InitClientIdApiRequest request = new InitClientIdApiRequest(context);
        SplashHelper.attachReferrer(context, request);
        request.setClientId(DeviceUtils2.getClientId(context));
        ApiServiceFactory.INSTANCE.createPlatformService(NewInitClientIdApi.class)
                .getClientInfo(request)
                .subscribe(this::onResult, error -> {
                    error.printStackTrace();
                    finish();
                });
    }

    private void onResult(HiResponse<String> response) {
        try {
            if (response.isSuccess() && !TextUtils.isEmpty(response.getData())) {
                String json = new JSONObject().put("data", new JSONObject(response.getData())).toString();
                InitClientDataNew clientData = ClientHelper.INSTANCE.parser(json);
                if (clientData != null) {
                    InitConfigSaver.saveClientData(context, clientData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    private void finish() {
        if (callback != null) {
            callback.run();
        }
    }
}
