/*
 * Single-method listener that receives the auth result as a JSON object, which may be null.
 */
package com.cytavel.wechatauth.callback

import org.json.JSONObject

interface AuthResultCallback {
    fun onResult(result : JSONObject?)
}
