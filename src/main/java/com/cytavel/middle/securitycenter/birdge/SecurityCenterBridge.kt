/*
 * Exposes safety-center operations to web pages through the hybrid service registered as
 * "safeCenter". Each @HybridMethod receives a JsCallProto whose model carries JSON input and whose
 * callbackId routes replies through jsCallbackHandler. Most methods open a native screen on the
 * host activity: some answer at once, some never, and openPlateNumberVideoRecord leaves its
 * callback pending in JsCallbackHolder. getSafeCenterData returns user details,
 * linkWXMiniProgramMethod launches a WeChat mini program, and obtainRiskSid returns a
 * preference-stored session id renewed after more than three calendar days.
 */
package com.cytavel.middle.securitycenter.birdge

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.gateway.GatewayConfig
import com.cytavel.middle.securitycenter.SecurityCenterNavigator
import com.cytavel.middle.securitycenter.activity.CertVideoRecordActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.OpenSafeCenterEntity
import com.cytavel.middle.securitycenter.entity.WXMiniProgramEntity
import com.cytavel.middle.securitycenter.horizontal.PrepareTakeVideoActivity
import com.cytavel.middle.securitycenter.jsbridge.JsCallbackHolder
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.publicbundle.logger.Logger2
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlin.math.abs

@HybridService(name = "safeCenter")
class SecurityCenterBridge : BaseHybridService() {

    @HybridMethod
    fun openSafeCenter(jsCallProto: JsCallProto) {
        Logger2.log("openSafeCenter " + jsCallProto.model)
        // Without a host activity the call returns and the page gets no reply.
        if (activity == null){
            return
        }


        val entity = JsonUtils2.fromJson(jsCallProto.model, OpenSafeCenterEntity::class.java)
        // Type 1 loads the target activity by class name at runtime with the user type and
        // passenger guid; any other value opens the journey page.
        if (entity.safeCenterType == 1) {
            val intent = Intent(activity, Class.forName("com.cytavel.hitch.business.securitycenter.HitchSecurityMainActivity"))
            intent.putExtra("user_type", entity.userType)
            intent.putExtra("key_current_pax_guid", entity.currentPaxGuid)
            activity.startActivity(intent)
        } else {
            SecurityCenterNavigator.startJourneyPage(activity, entity.userType, entity.journeyType)
        }

    }


    @HybridMethod
    @Throws(JSONException::class)
    fun getSafeCenterData(jsCallProto: JsCallProto) {
        Logger2.log("getSafeCenterData " + jsCallProto.model)
        // Defaults 1 and 44 apply when the host intent lacks these extras; without a logged-in
        // user, token and guid are empty strings.
        val userType = activity.intent.getIntExtra("userType", 1)
        val productType = activity.intent.getIntExtra("productType", 44)
        val token = AccountManager.getInstance().userInfo?.token ?: ""
        val guid = AccountManager.getInstance().userInfo?.guid ?: ""

        val jsonObject = JSONObject()
        jsonObject.put("userType", userType)
        jsonObject.put("productType", productType)
        jsonObject.put("token", token)
        jsonObject.put("userGuid", guid)
        jsCallbackHandler.callbackOk(jsonObject, jsCallProto.callbackId)
    }

    @HybridMethod
    fun linkWXMiniProgramMethod(jsCallProto: JsCallProto) {

        val entity = JsonUtils2.fromJson(jsCallProto.model, WXMiniProgramEntity::class.java);
        val userName = entity.userName // 小程序原始id
        val path = entity.path // 小程序路径
        val extMsg = entity.extMsg// 额外的参数
        // When the page sends no type, "pro" environment maps to 0 and every other environment to
        // 2.
        val miniProgramType = entity.miniProgramType // 0-release 1-test 2-preview
            ?: if (GatewayConfig.getInstance().getEnv() == "pro") {
                0
            } else {
                2
            }

        val wxApi: IWXAPI = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID")

        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
        req.path = path
        req.extData = extMsg
        req.miniprogramType = miniProgramType
        wxApi.sendReq(req)

        // The reply is an empty object sent right after sendReq, without waiting for the mini
        // program.
        val jsonObject = JSONObject()
        jsCallbackHandler.callbackOk(jsonObject, jsCallProto.callbackId)
    }

    @HybridMethod
    @Throws(JSONException::class)
    fun obtainRiskSid(jsCallProto: JsCallProto) {
        val jsonObject = JSONObject()
        jsonObject.put("sessionId", getRiskControlSid())
        jsCallbackHandler.callbackOk(jsonObject, jsCallProto.callbackId)
    }

    private fun getRiskControlSid(): String {
        val sp = PreferenceHelper.getInstance(activity, SP_NAME)
        var sid = sp.getString(KEY_SID)
        val now = System.currentTimeMillis()
        if (sid == null) {
            // A random UUID without dashes, 32 hex characters, saved with its creation time so
            // later calls can age it.
            sid = UUID.randomUUID().toString().replace("-".toRegex(), "")
            sp.put(KEY_SID, sid)
            sp.put(KEY_SID_TIME, now)
        } else {
            // A missing time reads as 0 and forces renewal. Example: an id made five calendar days
            // ago gives −5, abs 5 > 3, so it is replaced; one from three days ago is kept.
            val lastTime = sp.getLong(KEY_SID_TIME, 0L)
            val days = abs(daysFromToday(SimpleDateFormat(), lastTime))
            //如果和上次SessionID生成的时间间隔大于3天则重新生成一个SessionID
            if (days > 3) {
                sid = UUID.randomUUID().toString().replace("-".toRegex(), "")
                sp.put(KEY_SID, sid)
                sp.put(KEY_SID_TIME, now)
            }
        }
        return sid
    }

    /**
     * Formatting to yyyy-MM-dd and parsing back drops the time of day, so the integer division
     * counts calendar days and a past date is negative; a ParseException leaves 0, which keeps the
     * current id.
     */
    private fun daysFromToday(format: SimpleDateFormat, date: Long): Int {
        var days = 0
        try {
            val d = Date(date)
            format.applyPattern("yyyy-MM-dd")
            val datetime1 = format.parse(format.format(d))
            // 获取当前时间
            val datetime2 = format.parse(format.format(Date()))
            if (datetime1 != null && datetime2 != null) {
                days = ((datetime1.time - datetime2.time) / (1000 * 3600 * 24)).toInt()
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return days
    }

    @HybridMethod
    @Throws(JSONException::class)
    fun openRecordStatusDetailPage(jsCallProto: JsCallProto) {
        Logger2.log("openRecordStatusDetailPage " + jsCallProto.model)
        // Missing fields become 0 or an empty string; no reply is sent either way.
        if (jsCallProto.model.isNotEmpty()) {
            val jsonObject = JSONObject(jsCallProto.model)
            SecurityCenterNavigator.startTripRecordDetails(
                activity,
                jsonObject.optInt("userType"),
                jsonObject.optString("orderGuid"),
                jsonObject.optString("driverOrderGuid"),
                jsonObject.optInt("orderStatus")
            )
        }


    }

    @HybridMethod
    fun openEmergencyContact(jsCallProto: JsCallProto) {
        Logger2.log("openEmergencyContact " + jsCallProto.model)
        SecurityCenterNavigator.startEmergencyContact(activity, null)
        jsCallbackHandler.callbackOk(JSONObject(), jsCallProto.callbackId)
    }

    /**
     * 打开车牌视频录制界面
     * */
    @HybridMethod
    fun openPlateNumberVideoRecord(jsCallProto: JsCallProto) {
        try {
            val carCert = JsonUtils2.fromJson(jsCallProto.model, CarCertEntity::class.java)
            Logger2.log("xxxx,", "openPlateNumberVideoRecord " + jsCallProto.model)
            val intent = Intent()
            intent.setClass(activity, CertVideoRecordActivity::class.java)
            intent.putExtra("carCert", carCert)
            activity.startActivity(intent)
            // The callback is parked instead of answered, so the page waits until something
            // completes that pending request.
            JsCallbackHolder.setPendingRequest(jsCallbackHandler, jsCallProto.callbackId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 车辆视频认证：打开PrepareTakeVideoActivity后关闭当前页面
     * */
    @HybridMethod
    fun openVehicleVideoAuthentication(jsCallProto: JsCallProto) {

        try {
            Logger2.log("xxxx,", "openVehicleVideoAuthentication 333 is called")

            val carCert = JsonUtils2.fromJson(jsCallProto.model, CarCertEntity::class.java)
            Logger2.log("xxxx,", "openVehicleVideoAuthentication " + jsCallProto.model)
            val intent = Intent(activity, PrepareTakeVideoActivity::class.java)
            intent.putExtra("carCert", carCert)
            activity.startActivity(intent)
            // Posting finish lets it run after this bridge call and startActivity return; an
            // exception from finish is ignored, and the page gets no reply.
            Handler(Looper.getMainLooper()).post {
                try {
                    activity.finish()
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        //storage
        const val SP_NAME = "sp_risk_control"
        const val KEY_SID = "key_sp_risk_control_sid"
        const val KEY_SID_TIME = "key_sp_risk_control_sid_time"
    }
}
