/*
 * Exposes verification methods to the web page under the hybrid service name identityVerify. Each
 * method takes a JsCallProto and answers through its callback id. The page can fetch device and
 * session data, start face authentication, encrypt text with the security kit, and hand back the
 * final result. Face authentication and encryption answer later from listeners. sendAuthResult
 * ends the flow by storing the result on IdentityVerifyActivity and finishing it.
 */
package com.cytavel.identityverify.hybrid

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.FingerprintUtils
import com.cytavel.devicefingerprint.FingerprintManager
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.identityverify.IdentityVerifySession
import com.cytavel.identityverify.util.DeviceInfoHelper
import com.cytavel.identityverify.util.UserGuidProvider
import com.cytavel.identityverify.activity.IdentityVerifyActivity
import com.cytavel.identityverify.model.DeviceInfo
import com.cytavel.identityverify.model.EncryptTextRequest
import com.cytavel.identityverify.model.FaceAuthRequest
import com.cytavel.identityverify.model.FaceAuthResult
import com.cytavel.identityverify.model.IdentityAuthResult
import com.cytavel.publicbundle.util.AppUtils
import com.cytavel.publicbundle.util.JsonUtils2 as JsonUtils
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo

@HybridService(name = "identityVerify")
class HybridIdentityVerifyService : BaseHybridService() {

    /**
     * Built on first use and bound to the hosting activity, which must be a BaseActivity or the
     * cast throws.
     */
    private val helloSecurityKit by lazy {
        HelloSecurityKit(activity as BaseActivity, FingerprintUtils.getFingerprintHash(activity))
    }

    @HybridMethod
    fun getDeviceInfo(jsCallProto: JsCallProto) {
        // Combines the token and phone from IdentityVerifySession, device data from
        // DeviceInfoHelper and the account GUID into one JSON reply; a missing phone becomes an
        // empty string.
        val deviceInfo = DeviceInfo()
        deviceInfo.authToken = IdentityVerifySession.getAuthToken()
        deviceInfo.deviceFingerprinting = FingerprintManager.getFingerprint(activity, true).getFingerprint()
        deviceInfo.phoneBrand = DeviceInfoHelper.getManufacturer()
        deviceInfo.model = DeviceInfoHelper.getModel()
        val screenSize = DeviceInfoHelper.getScreenSize(activity)
        deviceInfo.screenWidth = screenSize.x
        deviceInfo.screenHeight = screenSize.y
        deviceInfo.pixelRatio = DeviceInfoHelper.getDensity(activity)
        // This is empty on Android 10 and later, because getMacAddressCompat skips the lookup
        // there.
        deviceInfo.deviceMacAddress = DeviceInfoHelper.getMacAddressCompat(activity)
        deviceInfo.appVersion = AppUtils.getVersionName(activity)
        deviceInfo.phone = IdentityVerifySession.getPhone() ?: ""
        deviceInfo.userGuid = UserGuidProvider.getUserGuid()
        JsCallbackHandler().callbackOk(JsonUtils.toJson(deviceInfo), jsCallProto.getCallbackId())
    }

    @HybridMethod
    fun openFaceAuth(jsCallProto: JsCallProto) {
        // A null or empty model yields a null request, so both cases reach the parameter-error
        // branch below.
        val faceAuthRequest = jsCallProto.getModel()?.let { model ->
            if (model.isNotEmpty()) {
                JsonUtils.fromJson(model, FaceAuthRequest::class.java)
            } else null
        }
        if (faceAuthRequest == null || faceAuthRequest.getAuthorizationCode().isNullOrEmpty()) {
            val faceAuthResult = FaceAuthResult()
            faceAuthResult.code = "fail"
            faceAuthResult.errMsg = activity.getString(R.string.identity_parameter_error)
            // Invalid input is rejected through callbackFail, and the localized error text is sent
            // both in the payload and as the message.
            JsCallbackHandler().callbackFail(JsonUtils.toJson(faceAuthResult), faceAuthResult.errMsg, jsCallProto.getCallbackId())
            return
        }
        // The callback id is captured by the listener so the later asynchronous result answers the
        // same JS call.
        FaceAuth.start(FaceAuthConfig(activity, faceAuthRequest.getAuthorizationCode()), object : IFaceAuth.OnAuthListener {
            override fun onAuthSuccess(data: AuthSuccessData?) {
                val faceAuthResult = FaceAuthResult()
                faceAuthResult.code = "success"
                faceAuthResult.data = data?.getData() ?: ""
                JsCallbackHandler().callbackOk(JsonUtils.toJson(faceAuthResult), jsCallProto.getCallbackId())
            }

            override fun onAuthFail(code: String?, errMsg: String?) {
                val faceAuthResult = FaceAuthResult()
                faceAuthResult.code = "fail"
                faceAuthResult.errMsg = errMsg
                // A failed face check also goes through callbackOk, so the page tells the outcomes
                // apart by the code field, "success" or "fail".
                JsCallbackHandler().callbackOk(JsonUtils.toJson(faceAuthResult), jsCallProto.getCallbackId())
            }
        })
    }

    @HybridMethod
    fun encryptText(jsCallProto: JsCallProto) {
        // Unlike openFaceAuth, the model goes to fromJson without an empty check; a null result or
        // empty text ends in a bare failure callback.
        val encryptTextRequest = JsonUtils.fromJson(jsCallProto.getModel(), EncryptTextRequest::class.java)
        if (encryptTextRequest == null || encryptTextRequest.getText().isNullOrEmpty()) {
            JsCallbackHandler().callbackFail(jsCallProto.getCallbackId())
            return
        }
        helloSecurityKit.encryptText(encryptTextRequest.getText()!!, object : OnSecurityInfoListener {
            override fun onSuccess(data: SecurityInfo) {
                val result = hashMapOf<String, String>()
                result["secureToken"] = data.getKToken() ?: ""
                // Only the first element of the encrypted list is returned, and a null element
                // becomes an empty string.
                result["encryptedText"] = data.getEncryptList().get(0) ?: ""
                JsCallbackHandler().callbackOk(JsonUtils.toJson(result), jsCallProto.getCallbackId())
            }

            // The error code and message are dropped, so the page receives only a failure with no
            // payload.
            override fun onFail(code: Int, msg: String?) {
                JsCallbackHandler().callbackFail(jsCallProto.getCallbackId())
            }
        })

    }

    @HybridMethod
    fun sendAuthResult(jsCallProto: JsCallProto) {
        // The result is stored only when the host is IdentityVerifyActivity, so that its onDestroy
        // can choose the callback; any other host is still finished, and the result is dropped.
        val identityAuthResult = JsonUtils.fromJson(jsCallProto.getModel(), IdentityAuthResult::class.java)
        // A local copy allows the is check to smart-cast, which a property read would not.
        val activity = activity
        if (activity is IdentityVerifyActivity) {
            activity.setAuthResult(identityAuthResult)
        }
        this.activity.finish()
    }

}
