/*
 * Exposes a JavaScript-callable method that runs WeChat authorization for a web page. It checks
 * the call's model and that WeChat is installed. It then parses appId, scope and state into a
 * params JSON and passes it to WeChatAuthManager.startAuth. Each failure path instead answers the
 * JS callback at once with an errorMsg, and success answers it with the auth result.
 */
package com.cytavel.wechatauth.hybrid

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.wechatauth.WeChatAuthManager
import com.cytavel.wechatauth.callback.AuthResultCallback
import com.cytavel.wechatauth.config.AuthConfig
import com.cytavel.wechatauth.util.PackageUtils
import com.cytavel.wechatauth.model.UserInfo
import org.json.JSONObject

@HybridService(name = "authService/tripartite")
class AppAuthHybridService : BaseHybridService() {

    @HybridMethod
    fun auth_getWechatAuthCode(jsCall: JsCallProto?){

        val resultParams = JSONObject()

        // A null jsCall also lands here, and then no callback can be sent, so the method just
        // returns.
        if(jsCall?.model.isNullOrEmpty()){
            resultParams.put(AuthConfig.errorMsgKey, AuthConfig.requestFailedMsg)
            jsCall?.let { jsCallbackHandler.callbackOk(resultParams, it.callbackId) }
            return
        }

        // Installation is checked before parsing, so a missing WeChat app is reported even when
        // the model is malformed.
        if(!PackageUtils.isPackageInstalled(activity, AuthConfig.wechatPackage)){
            resultParams.put(AuthConfig.errorMsgKey,AuthConfig.notInstalledMsg)
            jsCallbackHandler.callbackOk(resultParams, jsCall!!.callbackId)
            return
        }

        val userInfo = JSON.parseObject(jsCall!!.model, UserInfo::class.java)

        val scope = userInfo.scope ?: ""
        val appId = userInfo.appId ?: ""
        val state = userInfo.state ?: ""

        // Only scope is required, because an empty appId falls back to AuthConfig.appId and an
        // empty state is omitted from the request.
        if(TextUtils.isEmpty(scope)){
            resultParams.put(AuthConfig.errorMsgKey, AuthConfig.requestFailedMsg)
            jsCallbackHandler.callbackOk(resultParams, jsCall.callbackId)
        }
        else{
            resultParams.put(AuthConfig.appIdKey, appId)
            resultParams.put(AuthConfig.stateKey, state)
            resultParams.put(AuthConfig.scopeKey, scope)
            WeChatAuthManager.startAuth(activity, resultParams, object : AuthResultCallback {
                override fun onResult(result: JSONObject?) {
                    // A null result gets no JS answer. Otherwise the receiver is torn down before
                    // the page is answered.
                    if(result != null) {
                        WeChatAuthManager.reset()
                        jsCallbackHandler.callbackOk(result, jsCall.callbackId)
                    }
                }
            })
        }
    }

}
