// Stand-in for the Weibo share SDK (com.sina.weibo.sdk 3.x API), which no registry serves: creates the share
// API for an app key. The client is looked up by its package; a request is only sent when one is
// installed, and the client's answer intent (its error code and message extras) reaches the handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WeiboShareSDK {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return isWeiboAppInstalled();
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return isWeiboAppInstalled();
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                if (!isWeiboAppInstalled() || request == null || request.multiMessage == null) {
                    return false;
                }
                Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
                intent.setPackage(WEIBO_PACKAGE);
                intent.putExtra("_weibo_appKey", appKey);
                intent.putExtra("_weibo_transaction", request.transaction);
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || response == null || !intent.hasExtra("_weibo_resp_errcode")) {
                    return false;
                }
                BaseResponse answer = new BaseResponse();
                answer.errCode = intent.getIntExtra("_weibo_resp_errcode", -1);
                answer.errMsg = intent.getStringExtra("_weibo_resp_errstr");
                answer.transaction = intent.getStringExtra("_weibo_transaction");
                response.onResponse(answer);
                return true;
            }
        };
    }
}
