/*
 * Declares Alipay authorization and identity-verification flows that start from an Activity or
 * Context. Five of the six methods report back through a lambda that takes an integer status and a
 * nullable AuthInfo or AutonymInfo. startAlipayAuth reports through an AlipayAuthListener instead.
 * CertScope is optional and defaults to null in the Context-based methods that accept it.
 * startAuthFromActivity declares no default, so its callers must pass null explicitly.
 */
package com.cytavel.user.service.services.alipayauth

import android.app.Activity
import android.content.Context
import com.cytavel.user.service.services.alipayauth.listener.AlipayAuthListener
import com.cytavel.user.service.services.alipayauth.model.AuthInfo
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope

interface AlipayAuthApi {

    /**
     * 开始授权流程
     *
     * @param startParams              授权信息
     * @param callback                 授权回调
     */
    fun startAuthFromActivity(
        activity: Activity,
        startParams: CertScope?,
        callback: (status: Int, authInfo: AuthInfo?) -> Unit
    )

    /**
     * 开始授权流程
     *
     * @param startParams              授权信息
     * @param listener                 授权回调
     */
    fun startAlipayAuth(
        context: Context,
        startParams: CertScope? = null,
        listener: AlipayAuthListener
    )

    /**
     * 开始支付宝认证流程
     *
     * @param callback 认证回调
     */
    fun startAlipayAutonym(
        context: Context,
        certScope: CertScope? = null,
        callback: (status: Int, authInfo: AutonymInfo?) -> Unit
    )

    /**
     * 开始认证流程
     *
     * @param callback 认证回调
     */
    fun startAutonym(
        context: Context,
        autonymId: String,
        certScope: CertScope? = null,
        callback: (status: Int, authInfo: AutonymInfo?) -> Unit
    )

    /**
     * 开始身份核实流程
     *
     * @param callback 认证回调
     */
    fun startAutonymCheck(
        context: Context,
        callback: (status: Int, authInfo: AutonymInfo?)->Unit
    )

    /**
     * 查询用户认证信息
     *
     * @param callback 查询回调
     */
    fun queryAutonym(
        context: Context,
        callback: (status: Int, authInfo: AutonymInfo?)->Unit
    )

    /**
     * Integer status codes 0 to 4 are declared with this API. The callbacks' status parameter is a
     * plain Int, so nothing in the types limits it to these values.
     */
    companion object {
        const val STATUS_UNKNOWN   = 0 // 未知
        const val STATUS_SUCCESS   = 1 // 成功
        const val STATUS_FAILED    = 2 // 失败
        const val STATUS_PENDING   = 3 // 等待确认
        const val STATUS_CANCELLED = 4 // 取消认证
    }

}
