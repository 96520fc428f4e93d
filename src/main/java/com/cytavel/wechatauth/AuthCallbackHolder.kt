/*
 * Holds one pending auth result callback shared across the process, which clearCallback drops.
 */
package com.cytavel.wechatauth

import com.cytavel.wechatauth.callback.AuthResultCallback

object AuthCallbackHolder {

    var callback : AuthResultCallback? = null
    fun clearCallback(){
        callback = null
    }

}
