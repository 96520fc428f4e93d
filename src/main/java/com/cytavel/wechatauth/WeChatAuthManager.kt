/*
 * Starts a WeChat SendAuth request and routes its outcome to a single held callback. startAuth
 * stores the callback in AuthCallbackHolder, and sendAuthRequest builds the request from the
 * params JSON, using AuthConfig defaults where values are blank. A failed send delivers an error
 * at once. Otherwise a local broadcast receiver is registered, and its onReceive turns the intent
 * extras into JSON for deliverResult. reset unregisters that receiver so a later request registers
 * a new one.
 */
package com.cytavel.wechatauth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.wechatauth.callback.AuthResultCallback
import com.cytavel.wechatauth.config.AuthConfig
import com.cytavel.wechatauth.api.AuthStarter
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

object WeChatAuthManager : AuthStarter {

    private var resultCallback : AuthResultCallback? = null
    private var sReceiver : AuthResultReceiver? = null
    private var receiverContext : Context? = null

    private fun sendAuthRequest(context : Context?, params : JSONObject?){

        context?.run {
            val appId = params?.optString(AuthConfig.appIdKey)
            val scope = params?.optString(AuthConfig.scopeKey)
            val state = params?.optString(AuthConfig.stateKey)

            // optString returns an empty string for a missing key, and null params give null, so
            // both fall back to AuthConfig.appId.
            val mAppId = if(TextUtils.isEmpty(appId)) AuthConfig.appId else appId
            val mScope = if(TextUtils.isEmpty(scope)) AuthConfig.scopeUserInfo else scope
            val wxApi = WXAPIFactory.createWXAPI(context,mAppId,true)
            val authReq = SendAuth.Req().apply {
                this.scope = mScope
                // An empty state is left unset on the request instead of being sent as an empty
                // string.
                if(!TextUtils.isEmpty(state)){
                    this.state = state
                }
            }
            if(!wxApi.sendReq(authReq)){
                // With null params the put is skipped, so the callback receives null.
                params?.put(AuthConfig.errorMsgKey,AuthConfig.requestFailedMsg)
                deliverResult(params)
                return@run
            }
            // The result comes back as a local broadcast once WeChat returns to the app
            if(sReceiver == null) {
                sReceiver = AuthResultReceiver()
                // The application context is kept for reset to unregister with, rather than the
                // caller's context.
                receiverContext = applicationContext
                LocalBroadcastManager.getInstance(this).registerReceiver(sReceiver!!, IntentFilter(AuthConfig.finishAction))
            }
        }
    }

    override fun startAuth(context : Context?, params : JSONObject?, callback: AuthResultCallback?) {

        context?.run {
            resultCallback = callback
            // deliverResult reads the holder, not resultCallback, so the holder is what receives
            // the result.
            AuthCallbackHolder.callback = callback
            sendAuthRequest(this,params)
        }
    }

    fun reset(){
        resultCallback = null
        // Unregisters only when both receiver and context exist, and clearing sReceiver lets the
        // next request register again.
        sReceiver?.let { r -> receiverContext?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(r) } }
        receiverContext = null
        sReceiver = null
    }

    fun deliverResult(params : JSONObject?){
        AuthCallbackHolder.callback?.onResult(params)
        // Clearing after the call means a repeated broadcast finds no callback and is dropped.
        AuthCallbackHolder.clearCallback()
    }

    private class AuthResultReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            val result = JSONObject().apply {
                // A missing errCode extra becomes -1, and null string extras make JSONObject.put
                // remove the key.
                put(AuthConfig.errCodeKey,intent?.getIntExtra(AuthConfig.errCodeKey,-1))
                put(AuthConfig.codeKey,intent?.getStringExtra(AuthConfig.codeKey))
                put(AuthConfig.stateKey,intent?.getStringExtra(AuthConfig.stateKey))
                put(AuthConfig.langKey,intent?.getStringExtra(AuthConfig.langKey))
                put(AuthConfig.countryKey,intent?.getStringExtra(AuthConfig.countryKey))
            }
            WeChatAuthManager.deliverResult(result)
        }

    }

}
