/*
 * Adds device risk data and a session id to outgoing OkHttp requests. intercept passes each
 * request to attachRiskData, which reads the JSON from a RequestBodyProxy body or from the
 * request's String tag, lets putRiskData nest a riskControlData object into it, and rebuilds the
 * request with the new body and an sid header. RiskEntity gathers carrier, Wi-Fi, roaming and
 * battery values once in the background, and getOrCreateSid keeps the sid in preferences,
 * replacing it once it is more than 3 days old.
 */
package com.cytavel.atlas.utils

import android.Manifest
import android.content.Context
import android.os.Build
import com.cytavel.bundlelibrary.util.DeviceInfoUtils
import com.cytavel.cmccauth.utils.CMCCAuthUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.RequestBodyProxy
import com.cytavel.hiubt.utils.NetworkUtils
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.userbundle.utils.DayUtils
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.UUID
import kotlin.math.abs

class RequestInterceptor(
    val context: Context
) :Interceptor {
    /**
     * Both are lazy, so the first intercepted request creates them; sid is read once per
     * interceptor instance, so the 3-day check in getOrCreateSid runs only at that first read.
     */
    private val riskEntity by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RiskEntity(context) }
    private val sid by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getOrCreateSid() }



    override fun intercept(chain: Interceptor.Chain): Response {
        val startTime = System.currentTimeMillis()
        val originRequest = chain.request()


        let {
            val newRequest = attachRiskData(originRequest)
            return chain.proceed(newRequest)
        }
    }

    private fun attachRiskData(originRequest:Request):Request{
        if (originRequest.body() is RequestBodyProxy) {
            val signedRequestBody = originRequest.body() as RequestBodyProxy
            val json = signedRequestBody.json
            val jsonObj = JSONObject(json)

            // 开关打开时，仅对配置列表中包含的 action（或列表为空时）附加风控数据
            val isUseRespKey =  ConfigCenterManager.getInstance().getConfig("Platform").getValue("risk_action_switch",false)!!
            if (isUseRespKey){
                val riskActionList =     ConfigCenterManager.getInstance().getConfig("Platform").getValue("risk_action_list","")

                // Only a request JSON that carries an action key is checked against the list.
                val containsInRiskKey = if (jsonObj.has("action")){
                    val action = jsonObj.get("action").toString()
                    // This is a substring test on the raw list string: with the list login,pay,
                    // action pay matches, and so does log.
                    riskActionList?.contains(action)!!
                }else{
                    false
                }

                // A request without an action key, or with an unlisted action, still gets risk
                // data when the list is exactly the empty string.
                if (containsInRiskKey || riskActionList ==""){
                    putRiskData(jsonObj)
                }
            }else{
                // With the switch off, every proxy-body request gets risk data.
                putRiskData(jsonObj)
            }

            // The body is rebuilt with the same provider, token, client id, ticket, action and
            // encryption flag, but systemCode is always set to Vp2.
            val newBody = RequestBodyProxy(
                provider = signedRequestBody.provider,
                token = signedRequestBody.token,
                clientId = signedRequestBody.clientId,
                ticket = signedRequestBody.ticket,
                systemCode = "Vp2",
                json = jsonObj.toString(),
                action = signedRequestBody.action,
                encryptEnabled = signedRequestBody.encryptEnabled
            )

            // post() makes it a POST with the new body; addHeader appends, so an existing sid
            // header stays alongside this one.
            val newRequest = originRequest.newBuilder()
                .addHeader("sid", sid)
                .post(newBody)
                .build()

            return newRequest

        } else {
            val oldBody = originRequest.body()
            // Requests without a proxy body are handled only if they carry their JSON as a String
            // tag; without one they pass through unchanged, with no sid header.
            val originJsonTag = originRequest.tag(String::class.java)
            if (originJsonTag == null) {
                return originRequest
            }
            val jsonObj = JSONObject(originJsonTag)

            // This path ignores the risk_action switch and list, so every tagged request gets risk
            // data.
            putRiskData(jsonObj)

            val newJsonStr = jsonObj.toString()
            // The tag is set to the same JSON as the new body, which reuses the old body's content
            // type (null when there was no body).
            val newRequest = originRequest.newBuilder()
                .tag(String::class.java, newJsonStr)
                .addHeader("sid",sid)
                .post(
                    RequestBody.create(
                        oldBody?.contentType(),
                        newJsonStr
                    )
                )
                .build()

            return newRequest

        }
    }


    /**
     * Fields go into a separate object attached as riskControlData last, so if any read throws,
     * the request is left without riskControlData rather than with a partial one.
     */
    private fun putRiskData(jsonObj: JSONObject) {
        val riskData = JSONObject()
        try {
            riskData.put("deviceLat", LocationManager.getInstance().latLng.latitude)
            riskData.put("deviceLon", LocationManager.getInstance().latLng.longitude)
            riskData.put("systemCode", "Vp2")
            riskData.put("network", NetworkUtils.getNetworkType(context))
            riskData.put("mobileNoInfo", riskEntity.carrier)
            riskData.put("ssidName", riskEntity.ssid)
            riskData.put("capability", riskEntity.capability)
            riskData.put("roam", riskEntity.roam)
            riskData.put("batteryLevel", riskEntity.batteryLevel)

            jsonObj.put("riskControlData", riskData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Holds device values for putRiskData; all start as empty strings and are filled once by a
     * background coroutine started in init.
     */
    class RiskEntity(val context: Context) {
        @Deprecated("不再使用，放到网络库里统一上传此字段")
        var deviceTag: String = ""
        var ssid: String = ""
        var capability: String = ""
        var carrier: String = ""
        var imsi: String = ""
        var roam: String = ""
        var batteryLevel: String = ""

        init {

            
            // Until this coroutine finishes, requests carry the empty defaults; an exception stops
            // the remaining assignments, so fields after the failing one stay empty.
            GlobalScope.launch {
                try {
                    ssid = queryWifiSsid()
                    roam = DeviceInfoUtils.getSimCountryCode(context)
                    batteryLevel = DeviceInfoUtils.getBatteryLevel(context)
                    capability = CollectionUtils2.format(queryCapability())
                    carrier = queryCarrierName(context)
                    imsi = queryImsi()
                }catch (ex:Exception){
                    ex.printStackTrace()
                }
            }
        }

        /**
         * Maps the quick-login operator type to a carrier name: CMCC comes from the CMCC SDK, and
         * any other non-null value defers to MobTech for CUCC or CTCC. A null CMCC result, an
         * unknown type or an exception gives an empty string.
         */
        private fun queryCarrierName(context: Context): String {
            var carrierName = ""
            try {
                // 中国移动 CMCC，中国联通 CUCC，中国电信 CTCC
                val cmccqlPlatformType: String? = CMCCAuthUtil.getQuickLoginPlatformType(context)
                if (cmccqlPlatformType != null) {
                    if (cmccqlPlatformType == "CMCC") {
                        carrierName = "中国移动"
                    } else {
                        val mobtechPlatformType: String? = MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)
                        if (mobtechPlatformType == "CUCC") {
                            carrierName = "中国联通"
                        } else if (mobtechPlatformType == "CTCC") {
                            carrierName = "中国电信"
                        }
                    }
                }
            }catch (exception:Exception){
                exception.printStackTrace()
            }
            return carrierName
        }

        val phoneBrand by lazy { Build.MANUFACTURER }

        val phoneType by lazy { Build.MODEL }

        val osVersion by lazy { Build.VERSION.RELEASE }

        private fun queryWifiSsid(): String {
            // SSID, key management and IMSI are read only after the user agreed to the privacy
            // policy and READ_PHONE_STATE is granted; otherwise they are empty.
            return if (PrivacyAgreementStore.isUserAgreedPrivacy(context)&& hasPhoneStatePermission(context)) {
                DeviceInfoUtils.getWifiSsid(context)
            } else {
                ""
            }
        }

        private fun hasPhoneStatePermission(context: Context): Boolean {
            return AndPermission.hasPermissions(context,Manifest.permission.READ_PHONE_STATE)
        }

        private fun queryCapability(): String {
            return if (PrivacyAgreementStore.isUserAgreedPrivacy(context)&& hasPhoneStatePermission(context)) {
                DeviceInfoUtils.getWifiKeyManagement(context)
            } else {
                ""
            }
        }


        private fun queryImsi(): String {
            return if (PrivacyAgreementStore.isUserAgreedPrivacy(context)&& hasPhoneStatePermission(context)) {
                DeviceInfoUtils.getIMSI()
            } else {
                ""
            }
        }
    }

    // 读取缓存的 sid，超过 3 天或不存在时重新生成
    private fun getOrCreateSid(): String {
        val spHelper = PreferenceHelper.getInstance(context, "sp_risk_control")
        var sId = spHelper.getString("key_sp_risk_control_sid")
        val curTime = System.currentTimeMillis()
        // A stored sid is kept unless the day difference from its saved time exceeds 3 in either
        // direction, so a gap of 4 days regenerates it and 3 does not; a missing time reads as 0.
        if (sId != null) {
            val spTime = spHelper.getLong("key_sp_risk_control_sid_time", 0L)
            val diffDays = DayUtils.getDayDiff(SimpleDateFormat(), spTime)
            if (abs(diffDays) > 3) {
                sId = UUID.randomUUID().toString().replace("-".toRegex(), "")
                spHelper.putString("key_sp_risk_control_sid", sId)
                spHelper.putLong("key_sp_risk_control_sid_time", curTime)
            }
        } else {
            // New ids are random UUIDs with dashes removed (32 hex characters), stored together
            // with the creation time.
            sId = UUID.randomUUID().toString().replace("-".toRegex(), "")
            spHelper.putString("key_sp_risk_control_sid", sId)
            spHelper.putLong("key_sp_risk_control_sid_time", curTime)
        }
        return sId
    }

}
