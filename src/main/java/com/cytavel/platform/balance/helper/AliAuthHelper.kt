/*
 * Checks the auth info string, runs an AlipayAuth request and maps its outcome onto two lambdas:
 * the auth code on success, or an AliAuthErrorTypes code and message on failure. A null or empty
 * string fails at once with ERROR_PARAMS, before any AlipayAuth is created.
 */
package com.cytavel.platform.balance.helper

import android.app.Activity

import com.cytavel.platform.balance.helper.alipay.AlipayAuth

object AliAuthHelper {

    /**
     * 此处使用类来实现接口AuthCallback类似java的做法
     * */
    fun requestAuth(
        context: Activity, infoStr:String?,
        success: (infoStr:String)->Unit,
        failed:(errorCode:Int,errorMsg:String)->Unit,
    ) {

        if(infoStr.isNullOrEmpty()){
            //入参错误
            failed.invoke(AliAuthErrorTypes.ERROR_PARAMS.errorCode,AliAuthErrorTypes.ERROR_PARAMS.errorMsg)
            return
        }


        val alipayAuth = AlipayAuth(context,object :AlipayAuth.AuthCallback{
            override fun onAuthSuccess(authCode: String) {
                success.invoke(authCode)
            }
            override fun onAuthFailure(code: String,errorMsg:String) {
                // Only code "6001" maps to ERROR_CANCEL. Every other code becomes ERROR_OTHER, and
                // the SDK's own code and message are dropped.
                if(code == "6001"){
                    failed.invoke(AliAuthErrorTypes.ERROR_CANCEL.errorCode,AliAuthErrorTypes.ERROR_CANCEL.errorMsg)
                }else{
                    failed.invoke(AliAuthErrorTypes.ERROR_OTHER.errorCode,AliAuthErrorTypes.ERROR_OTHER.errorMsg)
                }
            }
        })
        // infoStr is smart-cast to non-null by the empty check above.
        alipayAuth.startAuth(infoStr)

    }
}
