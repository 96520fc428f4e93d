/*
 * Wraps the SecPure SDK to get a securityPhone value and a login token, and reports both through
 * AuthListener. init must succeed first. It sets initBoolean only when the SIM carrier is
 * recognised and both key fields are non-empty. Otherwise getPhoneInfo and getLoginToken fail at
 * once with ERROR_CODE. getPhoneInfo runs the pre-verify step, and getLoginToken runs verify and
 * packs its fields into JSON.
 */
package com.cytavel.mobtechauth.provider

import android.content.Context
import android.text.TextUtils
import com.cytavel.carrier.SdkStateTracker
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.IServiceProvider
import com.mob.secverify.SecPure
import com.mob.secverify.common.callback.OperationCallback
import com.mob.secverify.common.exception.VerifyException
import com.mob.secverify.pure.entity.PreVerifyResult
import com.mob.secverify.pure.entity.VerifyResult
import org.json.JSONObject

class MobTechServiceProvider(
    private val mContext: Context,
    platformConfig: PlatformConfig
) : IServiceProvider<String> {

    private val appSecret:String? = platformConfig.appId
    private val appKey:String? = platformConfig.appKey
    /**
     * Set only by a complete init. It stays false, with no error reported, if the carrier is
     * unknown or a key is missing.
     */
    private var initBoolean = false

    override fun init(context: Context) {
        val platformType:String? = MobTechAuthUtil.getPlatformType(context)
        if (!platformType.isNullOrEmpty()) {
            if (!appKey.isNullOrEmpty() && !appSecret.isNullOrEmpty()) {
                SecPure.init(context, appKey, appSecret)
                SecPure.submitPolicyGrantResult(true)
                initBoolean = true
                // Records the "MOBTECH" SDK type with the carrier's short type, for example "CU".
                SdkStateTracker.recordSdkType("MOBTECH", platformType)
            }
        }
    }

    override fun getPhoneInfo(listener: AuthListener<String>) {
        if (!initBoolean) {
            listener.onFailed( ERROR_CODE, "")
            return
        }
        SecPure.preVerify(object : OperationCallback<PreVerifyResult>() {
            override fun onComplete(data:PreVerifyResult?) {
                // A null result or an empty securityPhone is reported as a failure with an empty
                // message.
                if ( TextUtils.isEmpty(data?.securityPhone)){
                    listener.onFailed( ERROR_CODE, "")
                } else {
                    listener.onSuccess(data?.securityPhone)
                }
            }

            override fun onFailure(e:VerifyException?) {
// 错误信息在e中，查看文档定位原因
                val code = e?.code?.toString() ?: ERROR_CODE
                val msg = e?.toString() ?: ""
                listener.onFailed(code, "MobTech error:" + msg)
            }
        }, true)
    }

    override fun getLoginToken(listener: AuthListener<String>) {
        if (!initBoolean) {
            listener.onFailed( ERROR_CODE, "")
            return
        }
        SecPure.verify(object : OperationCallback<VerifyResult>() {
            override fun onComplete(data:VerifyResult?) {
                val jsObj = JSONObject()
                // JSONObject.put drops a key whose value is null, so a null result reaches
                // onSuccess as "{}".
                jsObj.put("token", data?.token)
                jsObj.put("opToken", data?.opToken)
                jsObj.put("operator", data?.operator)
                listener.onSuccess(jsObj.toString())
            }

            override fun onFailure(e:VerifyException?) {
// 错误信息在e中，查看文档定位原因
                val msg = e?.toString() ?: ""
                // Unlike getPhoneInfo, this always reports ERROR_CODE and drops the SDK's code.
                listener.onFailed( ERROR_CODE,"MobTech error:" + msg)
            }
        })
    }

    companion object {
        const val ERROR_CODE = "-1"
    }

}
