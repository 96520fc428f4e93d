/*
 * Callback that reports whether a splash show succeeded or failed, with a code and message.
 */
package com.cytavel.ads.library_ads_base.adapter.splash

interface IHBPLSplashAdShowListener{

    fun showFailed(code:Int,msg:String)

    fun showSuccess()
}
