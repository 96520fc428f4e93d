/*
 * Adapts the AuthnHelper SDK to the IServiceProvider quick-login contract and reports results
 * through AuthListener as Strings. init only records the SDK type, using the platform label from
 * CMCCAuthUtil. getPhoneInfo and getLoginToken first run checkConfig, then pass appId and appKey
 * to the lazily created AuthnHelper and turn its JSON callback into onSuccess or onFailed. A
 * resultCode of "103000" is the only success path: getPhoneInfo returns the securityphone field
 * and getLoginToken returns the token field.
 */
package com.cytavel.cmccauth.provider

import android.content.Context
import android.text.TextUtils
import com.cmic.sso.sdk.auth.AuthnHelper
import com.hello.rover.R
import com.cytavel.carrier.SdkStateTracker
import com.cytavel.cmccauth.utils.CMCCAuthUtil
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.IServiceProvider
import org.json.JSONException

class CMCCServiceProvider(private val mContext: Context, platformConfig: PlatformConfig): IServiceProvider<String>{

    companion object{
        /**
         * Code passed to onFailed when reading the SDK's JSON throws JSONException, with the
         * exception message prefixed as the text.
         */
        const val ERROR_CODE = "-1"
    }
    private val appId: String? = platformConfig.appId
    private val appKey: String? = platformConfig.appKey
    /**
     * Built on first use, so AuthnHelper.getInstance runs at the first request rather than at
     * construction.
     */
    private val mAuthHelper: AuthnHelper by lazy {
        AuthnHelper.getInstance(mContext)
    }

    override fun init(context: Context) {
        SdkStateTracker.recordSdkType("CMCC",CMCCAuthUtil.getPlatformType(context))
    }

    override fun getPhoneInfo(listener: AuthListener<String>) {
        checkConfig()
        mAuthHelper.getPhoneInfo(appId, appKey){json ->
            val resultCode: String = json.optString("resultCode")
            try {
                if (!TextUtils.isEmpty(resultCode) && resultCode == "103000") {
                    val token: String = json.optString("desc")
                    val phone: String = json.optString("securityphone")
                    listener.onSuccess(phone)
                } else {
                    // Failure returns the raw resultCode with an empty message, while
                    // getLoginToken adds a localized text.
                    listener.onFailed(resultCode, "")
                }
            } catch (e: JSONException) {
                listener.onFailed(ERROR_CODE,"CMCC error:${e.message}")
                e.printStackTrace()
            }
        }
    }

    override fun getLoginToken(listener: AuthListener<String>) {
        checkConfig()
        mAuthHelper.loginAuth(appId, appKey) { jsonObj ->
            try {
                val resultCode: String = jsonObj.optString("resultCode")
                if (!TextUtils.isEmpty(resultCode) && resultCode == "103000") {
                    val token: String = jsonObj.optString("token")
                    val authType: String = jsonObj.optString("authType")
                    val authTypeDes: String = jsonObj.optString("authTypeDes")
                    listener.onSuccess(token)
                } else {
                    val msg: String
                    msg = if (resultCode != null) {
                        // Example: "102102" gives the network-error string, while "200" or an
                        // empty code gives the generic failure string.
                        when (resultCode) {
                            "102101" -> mContext.resources.getString(R.string.quick_login_network_error)
                            "102102" -> mContext.resources.getString(R.string.quick_login_network_error)
                            "102103" -> mContext.resources.getString(R.string.quick_login_network_error)
                            else -> mContext.resources.getString(R.string.quick_login_fail)
                        }
                    } else {
                        mContext.resources.getString(R.string.quick_login_fail)
                    }
                    listener.onFailed(resultCode, msg)
                }
            } catch (e: JSONException) {
                listener.onFailed(ERROR_CODE,"CMCC error:${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Throws IllegalArgumentException before any SDK call if either value from PlatformConfig is
     * null; empty strings still pass.
     */
    private fun checkConfig() {
        requireNotNull(appId) { "cmcc appId must be not null" }
        requireNotNull(appKey) { "cmcc appKey must be not null" }
    }
}
