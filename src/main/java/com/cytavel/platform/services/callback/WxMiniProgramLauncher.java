/*
 * Launches a WeChat mini program through the WeChat open SDK. Callback registration is forwarded
 * to the shared MiniProgramCallbackRegistry instance.
 */
package com.cytavel.platform.services.callback;

import android.content.Context;

import com.cytavel.platform.service.common.miniprogram.MiniProgramCallback;
import com.cytavel.platform.service.common.miniprogram.MiniProgramService;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxMiniProgramLauncher implements MiniProgramService {

    @Override
    public void launchMiniProgram(Context context, String originId, String originPath,int miniProgramType) {
        // A fresh API handle is created from the given context on every launch.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // userName carries the mini program's original id, path names the page to open in it, and
        // miniprogramType is passed through unchanged.
        req.userName = originId;
        req.path = originPath;
        req.miniprogramType = miniProgramType;
        api.sendReq(req);
    }

    @Override
    public void addMiniProgramCallback(MiniProgramCallback callback) {
        MiniProgramCallbackRegistry.INSTANCE.addCallback(callback);
    }

    @Override
    public void removeMiniProgramCallback(MiniProgramCallback callback) {
        MiniProgramCallbackRegistry.INSTANCE.removeCallback(callback);
    }

}
