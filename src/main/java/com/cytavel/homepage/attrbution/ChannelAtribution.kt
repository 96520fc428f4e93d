/*
 * Reports install-attribution data to a backend through a Retrofit service that is built lazily.
 * initialHuaweiChannel runs on devices that pass the manufacturer check: it reads a referrer and a
 * JSON record from a content provider, then posts one request once an OAID arrives. uploadGeXiang
 * asks AbTestManager for a version and retries through the main-thread handler. It then hands the
 * version to initGSWithChannel, which initialises GsManager and reports the version together with
 * the OAID and gtcid. uploadGeXiangIfExpired gates this flow on a timestamp in SPUtils, and
 * initGSWithChannel refreshes that timestamp.
 */
package com.cytavel.homepage.attrbution

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.getui.gs.ias.core.GsConfig
import com.getui.gs.sdk.GsManager
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.advflowbundle.http.AdvFlowApi
import com.cytavel.advflowbundle.http.AdvFlowHttp
import com.cytavel.advflowbundle.http.request.GeTuiRequest
import com.cytavel.advflowbundle.http.request.HuaweiRequest
import com.cytavel.advflowbundle.utils.AdvFlowLogger
import com.cytavel.advflowbundle.utils.AppInfoUtil2
import com.cytavel.publicbundle.util.DeviceUtils2 as DeviceIdUtil
import com.cytavel.deviceinfo.OaidManager
import com.cytavel.deviceinfo.RecommendSpotController
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.networking.http.core.awaitHiResponse

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ChannelAtribution(var context: Context) {

    /**
     * Stays null until getService first runs, so each instance builds the Retrofit client once.
     */
    private var apiService: AdvFlowApi? = null

    /**
     * Counts retries for uploadGeXiang and is never reset in this class, so the cap covers the
     * whole life of the instance.
     */
    private var retryCount = 0L
    /**
     * Uses the main looper so that each delayed retry re-enters uploadGeXiang on the main thread,
     * whichever thread delivered the A/B callback.
     */
    private val mainHandler:Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    // Created on first use and reused afterwards
    fun getService(): AdvFlowApi {
        if (apiService == null) {
            apiService = AdvFlowHttp().createRetrofit().create(AdvFlowApi::class.java )
        }
        return apiService!!
    }

    fun initialHuaweiChannel() {
        // Only these two exact spellings pass. The flag is stored before the query runs, so it is
        // set even when the query later fails.
        if (Build.MANUFACTURER == "huawei" || Build.MANUFACTURER == "HUAWEI") {
            SPUtils.getInstance().put(huaweiPackage, true)
            try {
                // Passes the package name as selectionArgs with a null selection. A null cursor
                // skips everything below.
                val cursor = context.contentResolver.query(
                    Uri.parse(contentUri), null, null,
                    arrayOf(context.packageName), null, null
                )

                cursor?.apply {
                    val hasRow = moveToFirst()
                    // Covers both an empty cursor and a missing column. In those cases trackId
                    // gets a blank value and trackIdJson gets null.
                    val trackId = getColumnIndex(referrerColumn).let { i -> if (hasRow && i >= 0) getString(i) else "" }
                    val trackIdJson = getColumnIndex(trackIdColumn).let { i -> if (hasRow && i >= 0) getString(i) else null }
                    var channel:String? = null
                    var callback:String? = null
                    var taskId:String? = null
                    try {
                        // Missing or malformed JSON ends in the catch and leaves all three fields
                        // null.
                        val attributionData = JSONObject.parseObject(trackIdJson, AttributionData::class.java)
                        channel = attributionData.channel
                        callback = attributionData.callback
                        taskId = attributionData.taskid
                    }catch (e:Exception){
                        e.printStackTrace()
                        close()
                    }
                    close()
                    // For example, when the JSON has no channel, the referrer value is used as the
                    // channel.
                    if (channel == null){
                        channel = trackId
                    }
                    // Only the first OAID callback triggers the upload
                    var hasUpload = false
                    OaidManager.requestOaid(context.applicationContext as Application){
                        val oaid = it ?: ""
                        if(!hasUpload){
                            GlobalScope.launch(Dispatchers.IO) {
                                val request = HuaweiRequest(channel,
                                    taskId,
                                    trackId,
                                    RecommendSpotController.getSource(context),
                                    RecommendSpotController.getChannel(context),
                                    RecommendSpotController.getAppVersion(context),
                                    DeviceIdUtil.getDeviceId(context),
                                    AppInfoUtil2.getAppInfo(context),
                                    "hw_market",
                                    "0",
                                    oaid,
                                    callback,
                                    System.currentTimeMillis())
                                // The awaited result is discarded.
                                getService().reportHuawei(request).awaitHiResponse()
                            }
                        }
                        // Set after the first callback whatever that callback carried, so any
                        // later OAID deliveries are ignored.
                        hasUpload = true
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun initGSWithChannel(channel: String?) {

        // This report is launched at once and does not depend on the OAID request below.
        GlobalScope.launch(Dispatchers.IO){
            val geTuiRequest = GeTuiRequest(channel = RecommendSpotController.getChannel(context),oaid = "oaid",appVersionName = RecommendSpotController.getAppVersion(context),androidId = "",gtUserId = "gtUserId", ab = channel)
            val reportGeTuiResponse = getService().reportGeTui(geTuiRequest).awaitHiResponse()
            AdvFlowLogger.log("个推结果:$reportGeTuiResponse")
        }

        // Written when reporting starts rather than on success, so uploadGeXiangIfExpired waits
        // another day even if the requests fail.
        SPUtils.getInstance().put(uploadTimeKey, System.currentTimeMillis())
        // A null or empty version leaves the install channel unset.
        if(channel != null && channel.isNotEmpty()){
            GsConfig.setInstallChannel(channel)
        }
        GsManager.getInstance().init(context)
        // Read right after init, and the OAID callback below captures this same value.
        val gtcid = GsManager.getInstance().getGtcid(context)
        Log.d("ChannelAtribution", "uploadGeXiang >> $gtcid  实验分流结果 >> $channel")
        OaidManager.requestOaid(context.applicationContext as Application){ oa ->
            GlobalScope.launch(Dispatchers.IO){
                val geTuiRequest = GeTuiRequest(channel = RecommendSpotController.getChannel(context),oaid = oa ?: "",appVersionName = RecommendSpotController.getAppVersion(context),androidId = "",gtUserId = gtcid, ab = channel)
                getService().reportGeTui(geTuiRequest).awaitHiResponse()
            }
        }
    }

    fun uploadGeXiang() {
        AbTestManager.getInstance().getAbTestResult("202309141515314280", "202309141515320895") {
            // Error code "14": retry after 3 seconds, at most 10 times
            if(it.errorInfo?.code == "14"){
                // Once the cap is reached, the callback returns without calling initGSWithChannel.
                if (retryCount >= 10L) return@getAbTestResult
                retryCount += 1
                // Each retry records an exposure event before the next attempt is scheduled.
                val ubtEvent = UbtEvent("triggerExpose_dmp_getui_ab","platform")
                ubtEvent.putParam("version_id", it.versionId.orEmpty())
                ubtEvent.putParam("experiment_id", "202309141515314280")
                UbtTracker.getInstance().track(ubtEvent)
                mainHandler.postDelayed({
                    uploadGeXiang()
                },3000)
            } else {
                // Any other result, including other error codes, goes ahead with versionId, which
                // may be null.
                initGSWithChannel(it.versionId)
            }
        }
    }

    fun uploadGeXiangIfExpired() {
        val interval = System.currentTimeMillis() - SPUtils.getInstance().getLong(uploadTimeKey, 0)
        // Example: a last upload 25 hours ago gives 90,000,000 ms, which is more than 86,400,000,
        // so the upload runs. A missing key reads as 0, so a first call runs too.
        if (interval > 1000 * 60 * 60 * 24) {
            uploadGeXiang()
        }
    }

    /**
     * fastjson maps the JSON into this class by property name, so the names must match the JSON
     * keys exactly, taskid included.
     */
    private class AttributionData : Serializable {

        var channel: String? = null
        var callback: String? = null
        var taskid: String? = null
    }

    /**
     * SPUtils key for the flag stored on matching devices.
     */
    val huaweiPackage = "HuaweiIntelliPackage"
    /**
     * SPUtils key for the time of the last reporting run.
     */
    val uploadTimeKey = "GeXiangUpload"
    /**
     * Provider URI and column names that initialHuaweiChannel reads.
     */
    val contentUri = "content://com.huawei.appmarket.commondata/item/5"
    val referrerColumn = "referrer"
    val firstCode = 1
    val secondCode = 2
    val trackIdColumn = "trackId"
}
