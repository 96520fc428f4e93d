/*
 * Opens the /platform_pay/sign link that starts a signing flow. It reads the type and signStr
 * query parameters from the intent's data URI, and a missing or empty value shows a toast and
 * closes the activity. The type picks either a channel contract signing, which parses signStr into
 * a SignContractBean, or a balance signing, which takes only actionOrigin from it. Both paths run
 * a SignFlowController whose callback shows a toast with the result and finishes, unless the
 * activity is already finishing or destroyed.
 */
package com.cytavel.allpay.sign.activity

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.hello.rover.R
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.SignFlowController
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.utils.ActivityUtils
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.widget.HMUIToast

/**
 * @describe 处理签约/签售的跳转链接：/platform_pay/sign?type=xx&signStr=xx
 *           type为签约类型，signStr为签约参数
 */
class PlatformSignUrlActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityUtils.setup(this)
        super.onCreate(savedInstanceState)

        // A link with no data URI gives nothing to dispatch, so the activity closes without a
        // toast.
        val uri = intent?.data
        if (uri == null) {
            finish()
            return
        }

        val signType = uri.getQueryParameter(TYPE_PARAM)
        // TextUtils.isEmpty is true for both null and "", so a missing parameter and an empty
        // "type=" are treated the same way.
        if (TextUtils.isEmpty(signType)) {
            HMUIToast.toast(this, getString(R.string.sign_url_model_sign_type_empty))
            finish()
            return
        }

        val signStr = uri.getQueryParameter(SIGN_STR_PARAM)
        if (TextUtils.isEmpty(signStr)) {
            HMUIToast.toast(this, getString(R.string.sign_url_model_sign_str_empty))
            finish()
            return
        }

        Log.i(LOG_TAG, "signType=$signType signStr=$signStr")

        // Neither !! can throw, because both values passed the isEmpty checks above.
        dispatchSign(signType!!, signStr!!)
    }

    /**
     * 分发处理第三方签约/签售
     */
    private fun dispatchSign(signType: String, signStr: String) {
        // The type string is compared against each HBSignType value, and each contract type is
        // turned into its HBPFPSignChannel; any other string shows the not-supported toast and
        // finishes.
        when (signType) {
            HBSignType.SIGN_CHANNEL_ALI.type -> {
                // 支付宝签约
                startContractSign(signStr, HBPFPSignChannel.ALI.type)
            }
            HBSignType.SIGN_CHANNEL_CMB.type -> {
                // 招行签约
                startContractSign(signStr, HBPFPSignChannel.CMB.type)
            }
            HBSignType.BALANCE.type -> {
                // 余额签售
                startBalanceSign(signStr)
            }
            HBSignType.SIGN_CHANNEL_CUQP.type -> {
                startContractSign(signStr, HBPFPSignChannel.CUQP.type)
            }
            HBSignType.SIGN_CHANNEL_DOUYIN.type -> {
                // 抖音签约
                startContractSign(signStr, HBPFPSignChannel.DOUYIN.type)
            }
            HBSignType.ZHIMA_PL.type -> {
                // 芝麻签约
                startContractSign(signStr, HBPFPSignChannel.ZHIMA.type)
            }
            else -> {
                // 未知
                HMUIToast.toast(
                    this,
                    getString(R.string.sign_url_model_sign_type_not_support)
                )
                finish()
            }
        }
    }

    /**
     * 签约各渠道
     */
    private fun startContractSign(signStr: String, channel: String) {
        // getQueryParameter has already decoded the value once, so this decodes it a second time,
        // for example a raw %257B arrives here as %7B and becomes { before JSON parsing.
        val contractBean = JsonUtils2.fromJson(Uri.decode(signStr), SignContractBean::class.java)
        // A null parse result ends the activity without any toast or callback.
        if (contractBean == null) {
            finish()
            return
        }

        // Both fields are set after parsing, so they replace any needLoadingView or signChannel
        // values in the JSON, and the channel always comes from the URL type.
        contractBean.needLoadingView = true
        contractBean.signChannel = channel
        val flowController = SignFlowController(this)
        flowController.setSignContract(contractBean)
        flowController.setCallback(object : SignCallback {
            override fun onSuccess() {
                // The result can arrive after the user has left the screen, so a closed activity
                // skips the toast and the second finish.
                if (isActivityFinishing()) {
                    return
                }
                // 成功
                HMUIToast.toast(
                    this@PlatformSignUrlActivity,
                    getString(R.string.sign_url_model_success)
                )
                finish()
            }

            override fun onFail(code: Int, msg: String) {
                if (isActivityFinishing()) {
                    return
                }
                // 失败
                HMUIToast.toast(this@PlatformSignUrlActivity, msg)
                finish()
            }
        })
        // The flow starts only after the bean and the callback are attached to the controller.
        flowController.signContract()
    }

    /**
     * 余额签售
     */
    private fun startBalanceSign(signStr: String) {
        // signStr is read as a generic map, and only a String actionOrigin is kept:
        // {"actionOrigin":"home"} gives "home", while {"actionOrigin":1}, a missing key or a null
        // parse gives "". Unlike the contract path, balance signing still goes ahead with "".
        val actionOrigin = (JsonUtils2.fromJson(Uri.decode(signStr), MutableMap::class.java)?.get("actionOrigin") as? String) ?: ""
        val flowController = SignFlowController(this)
        flowController.setCallback(object : SignCallback {
            override fun onSuccess() {
                if (isActivityFinishing()) {
                    return
                }
                // 成功
                HMUIToast.toast(
                    this@PlatformSignUrlActivity,
                    getString(R.string.sign_url_model_success)
                )
                finish()
            }

            override fun onFail(code: Int, msg: String) {
                if (isActivityFinishing()) {
                    return
                }
                // 失败
                HMUIToast.toast(this@PlatformSignUrlActivity, msg)
                finish()
            }
        })
        val signModel = SettleBalanceSignModel()
        signModel.actionOrigin = actionOrigin
        flowController.signSettleBalance(signModel)
    }

    /**
     * isDestroyed also covers a callback that arrives after onDestroy.
     */
    private fun isActivityFinishing(): Boolean = isFinishing || isDestroyed

    companion object {
        const val SIGN_PATH = "/platform_pay/sign"
        const val TYPE_PARAM = "type"
        const val SIGN_STR_PARAM = "signStr"
        const val LOG_TAG = "platform_pay"
    }
}
