/*
 * Contract for launching an auth flow with a context, JSON params and a result callback.
 */
package com.cytavel.wechatauth.api

import android.content.Context
import com.cytavel.wechatauth.callback.AuthResultCallback
import org.json.JSONObject

interface AuthStarter {

    fun startAuth(context: Context?, params : JSONObject?, callback : AuthResultCallback?)
}
