/*
 * Routes ad impression, click, deeplink and URL-opening events for a creative to the IReporter
 * registered for its advertiser. For creatives with partnersPlan set, it also sends third-party
 * tracker URLs itself. Each URL first goes through replaceAdSourceParamV3, which fills device and
 * request macros via replaceAdSourceParamV2 and then creative-specific size, click-position and
 * time macros. reportMiaoZhen then issues a GET, or a POST with an empty JSON object body, with an
 * escaped User-Agent, on the OkHttp client from HBAdsConfig. Shared state is the reporter map, a
 * main-thread Handler, and flags on each creative that gate the third-party sends.
 */
package com.cytavel.ads.reporter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.TrackInfo
import com.cytavel.ads.ext.loge
import com.cytavel.ads.ext.logd
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.utils.AppUtils
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.ads.utils.EncodeUtils
import com.cytavel.ads.utils.EncryptUtils
import com.cytavel.ads.utils.NetWorkUtils
import com.cytavel.deviceinfo.RichTextEntityDeserializer
import com.cytavel.deviceinfo.RecommendSpotController
import com.cytavel.deviceinfo.TextClickLinkDeserializer
import com.cytavel.deviceinfo.util.DeviceInfoStore
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

object HBReporterManager {

    /**
     * Keyed by advertiser string; the first reporter registered for a key stays, and later
     * registrations for the same key are ignored.
     */
    private val reportersMap = HashMap<String, IReporter>()

    /**
     * Bound to the main looper; used only to schedule the delayed invoke check in
     * reportDeeplinkSuccess.
     */
    private val handler = Handler(Looper.getMainLooper())


    fun registerReporter(advertiser: String, reporter: IReporter) {
        if (reportersMap.keys.contains(advertiser)) {
            logd("已经注册过改广告主，不需要重复注册！")
        } else {
            reportersMap[advertiser] = reporter
        }
    }

    private fun reportMiaoZhen(context: Context,urlToReport: String?,uuid: String?, isPostRequest: Boolean,creativeBean: HBAdCreativeBean? ) {
        if (urlToReport.isNullOrBlank()) {
            return
        }
        val urlString = replaceAdSourceParamV3(context, urlToReport,uuid,creativeBean)
        if (urlString.isNullOrBlank()) {
            return
        }
        if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
            return
        }
        // Non-printable and non-ASCII characters are escaped by getUserAgent, because OkHttp's
        // header validation rejects such characters in header values.
        val ua = getUserAgent(context)
        // Removing before adding leaves exactly one User-Agent header on the request.
        val builder = Request.Builder()
            .url(urlString)
            .removeHeader("User-Agent")
            .addHeader("User-Agent", ua)
        val request = if (isPostRequest) {
            // The POST body is always the empty object "{}"; all tracking data travels in the URL
            // itself.
            val body = JSONObject().apply {}
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build()
        } else {
            builder.get().build()
        }
        val config = AdsUtil.adsConfig
        if (config is HBAdsConfig) {
            config.getOKClient()?.newCall(request)?.apply {
                logd("上报秒针Request:$urlString")
                enqueue(MiaoZhenCallback(urlString))
            }
        } else {
            loge("上报秒针Request:${config::class.java}")
        }

    }

    /**
     * Runs only when partnersPlan is set and isClick is not true, so null and false both allow
     * sending. The single clickTracker and each clickTrackers entry are sent as GET. Each
     * thirdMonitor click URL uses the method chosen by getPostRequestType.
     */
    private fun reportClickedByMiaoZhen(context: Context, creativeBean: HBAdCreativeBean?) {
        if (creativeBean == null) return

        if (creativeBean.partnersPlan && (creativeBean.isClick != true)) {
            logd("秒针点击 requestId：${creativeBean._liveUUID}")
            creativeBean.trackerInfo?.miaozhen?.let { miaoZhenTrackerBean ->
                reportMiaoZhen(context,miaoZhenTrackerBean?.clickTracker,creativeBean._liveUUID,false,creativeBean)

                miaoZhenTrackerBean.clickTrackers?.forEach { itu ->
                    reportMiaoZhen(context,itu,creativeBean._liveUUID,false,creativeBean)
                }
            }
            creativeBean.trackerInfo?.thirdMonitor?.let { thirdMonitor ->
                thirdMonitor.clickTrackers?.trackerUrls?.forEach { itu ->
                    val isPost = getPostRequestType(thirdMonitor, thirdMonitor.clickTrackers)
                    reportMiaoZhen(context,itu, creativeBean._liveUUID, isPost,creativeBean)
                }
            }
        }
    }

    /**
     *  曝光上报触发点
     */
    fun reportImpression(context: Context, isRealTime: Boolean, creativeBean: HBAdCreativeBean?) {
        if (creativeBean == null) return
        // The third-party sends below happen whether or not a reporter is found; a missing
        // reporter only stops the advertiser-specific report.
        val reporter = reportersMap[creativeBean.advertiser]
        // The gate matches the click path, but checks isExposure instead of isClick.
        if (creativeBean.partnersPlan && (creativeBean.isExposure != true)) {
            creativeBean.trackerInfo?.miaozhen?.let { miaoZhenTrackBean ->
                logd("秒针曝光 requestId：${creativeBean._liveUUID}")
                reportMiaoZhen(context,miaoZhenTrackBean.exposeTracker,creativeBean._liveUUID,false,creativeBean)
                miaoZhenTrackBean.exposeTrackers?.forEach { itu ->
                    reportMiaoZhen(context,itu,creativeBean._liveUUID, false,creativeBean)
                }
            }
            creativeBean.trackerInfo?.thirdMonitor?.let { thirdMonitor ->
                thirdMonitor.exposeTrackers?.trackerUrls?.forEach { itu ->
                    val isPost = getPostRequestType(thirdMonitor, thirdMonitor.exposeTrackers)
                    reportMiaoZhen(context,itu, creativeBean._liveUUID, isPost,creativeBean)
                }
            }
        }
        if (reporter == null) {
            logd("上报异常，未找到reporter ${creativeBean.advertiser}")
            return
        } else {
            reporter.reportImpression(context, isRealTime, creativeBean)
        }

    }

    /**
     * 点击上报触发点
     */
    fun reportClicked(context: Context, creativeBean: HBAdCreativeBean?) {
        if (creativeBean == null) {
            return
        }
        // This rewrites creativeBean.link in place before the click trackers and the reporter run.
        // A later click on the same creative therefore starts from the already-filled link, so its
        // time and position values stay those of the first click.
        addAdSourceParam(context, creativeBean)
        reportClickedByMiaoZhen(context, creativeBean)
        val reporter = reportersMap[creativeBean.advertiser]
        if (reporter == null) {
            logd("上报异常，未找到reporter ${creativeBean.advertiser}")
            return
        } else {
            // The reporter receives the link after macro replacement, not the raw one from the
            // server.
            reporter.reportClicked(context, creativeBean.link, creativeBean)
        }
    }

    /**
     * third report app install or not
     */
    fun reportAppInstalled(context: Context, creativeBean: HBAdCreativeBean?, isInstalled: Boolean) {
        // Sends either the installed or the uninstalled tracker list, picked by isInstalled, at
        // most once per creative.
        creativeBean?:return
        if (creativeBean.partnersPlan && (creativeBean.isThirdInstalled != true)) {
            creativeBean.trackerInfo?.thirdMonitor?.let {thirdMonitor->
                val monitor = if (isInstalled) thirdMonitor.appInstalledTrackers else thirdMonitor.appUnInstalledTrackers
                monitor?.trackerUrls?.forEach { urlToReport ->
                    val isPost = getPostRequestType(thirdMonitor, monitor)
                    reportMiaoZhen(context,urlToReport, creativeBean._liveUUID,isPost,creativeBean)
                }
            }
        }
        // The flag is set even when nothing was sent, for example when partnersPlan is false or
        // there are no trackers. Any later call is then silent: a first call with false sends the
        // uninstalled list, and a second call with true sends nothing.
        if (creativeBean.isThirdInstalled != true) {
            creativeBean.isThirdInstalled = true
        }
    }

    /**
     * third report app invoke success or not
     */
    fun reportAppInvoked(context: Context, creativeBean: HBAdCreativeBean?, isInvoked: Boolean) {
        creativeBean?:return

        // Same once-only pattern as reportAppInstalled, choosing the invoke-success or
        // invoke-failed list by isInvoked and then setting isThirdInvoked regardless.
        if (creativeBean.partnersPlan && (creativeBean.isThirdInvoked != true)) {
            creativeBean.trackerInfo?.thirdMonitor?.let {thirdMonitor->
                val monitor = if (isInvoked) thirdMonitor.appInvokeSuccessTrackers else thirdMonitor.appInvokeFailedTrackers
                monitor?.trackerUrls?.forEach { urlToReport ->
                    val isPost = getPostRequestType(thirdMonitor, monitor)
                    reportMiaoZhen(context,urlToReport, creativeBean._liveUUID,isPost,creativeBean)
                }
            }
        }
        if (creativeBean.isThirdInvoked != true) {
            creativeBean.isThirdInvoked = true
        }
    }

    /**
     * Macros are filled only for a non-blank url. The request id comes from the creative's
     * _liveUUID, and the uuid argument is used only when that is null or the creative is absent.
     */
    fun openUrl(
        context: Context,
        creativeBean: HBAdCreativeBean?,
        url: String?,
        reporterType: String = "",
        uuid: String? = null
    ) {
        var webLink = url
        if (!url.isNullOrBlank()) {
            webLink = replaceAdSourceParamV3(context, url, creativeBean?._liveUUID ?: uuid, creativeBean)
        }
        // The reporter key falls back to reporterType, which defaults to "", when the creative or
        // its advertiser is null.
        val reporter = reportersMap[creativeBean?.advertiser ?: reporterType]
        if (reporter == null) {
            logd("上报异常，未找到reporter ${creativeBean?.advertiser}")
            return
        } else {
            reporter.openUrl(context, webLink)
        }
    }

    /**
     * Same steps as reportClicked, but hands the caller's ExtendParams to the reporter.
     */
    fun reportClickedWithBusInfo(context: Context, creativeBean: HBAdCreativeBean?, extend: ExtendParams) {
        if (creativeBean == null) {
            return
        }
        //需要补上广告信息
        addAdSourceParam(context, creativeBean)
        reportClickedByMiaoZhen(context, creativeBean)
        val reporter = reportersMap[creativeBean.advertiser]
        if (reporter == null) {
            logd("上报异常，未找到reporter ${creativeBean.advertiser}")
            return
        } else {
            reporter.reportClickedWithBusInfo(context, creativeBean, extend)
        }
    }

    /**
     * Does nothing when the creative has no link; otherwise it replaces the link with its
     * macro-filled form.
     */
    private fun addAdSourceParam(context: Context, creativeBean: HBAdCreativeBean) {
        val link = creativeBean.link ?: return
        creativeBean.link = replaceAdSourceParamV3(context, link,creativeBean._liveUUID,creativeBean)
    }


    //loop&&resolve:__OS__,__IP__,__OAID__,__IMEI__,__ANDROIDID__,__ANDROIDID1__,__TS__,__APP__,__REQUESTID__,__UA__,__WIDTH__,__HEIGHT__,__REQ_WIDTH__,__REQ_HEIGHT__,__DOWN_X__,__DOWN_Y__,__UP_X__,__UP_Y__,__H_SECOND__,__H_TIMESTAMP__
    fun replaceAdSourceParamV3(context: Context, orgLink: String?,uuid: String?,adCreativeBean: HBAdCreativeBean?) :String {
        var newLink = replaceAdSourceParamV2(context,orgLink,uuid)


        adCreativeBean?._thirdTrackerParam?.let { binbisi ->

            if (newLink.contains(REQ_WIDTH)) {
                // Size macros are replaced only when the value is non-blank; a blank width leaves
                // __REQ_WIDTH__ in the URL.
                binbisi.reqWidth.takeIf { !it.isNullOrBlank() }?.let { reqWidth->
                    newLink = newLink.replace(REQ_WIDTH, reqWidth)
                }
            }
            if (newLink.contains(REQ_HEIGHT)) {
                binbisi.reqHeight.takeIf { !it.isNullOrBlank() }?.let { reqHeight->
                    newLink = newLink.replace(REQ_HEIGHT, reqHeight)
                }
            }
            if (newLink.contains(WIDTH)) {
                binbisi.adsWidth.takeIf { !it.isNullOrBlank() }?.let { adsWidth->
                    newLink = newLink.replace(WIDTH, adsWidth)
                }
            }
            if (newLink.contains(HEIGHT)) {
                binbisi.adsHeight.takeIf { !it.isNullOrBlank() }?.let { adsHeight->
                    newLink = newLink.replace(HEIGHT, adsHeight)
                }
            }
            // Click coordinates are written with toString() on whatever value the param holds,
            // with no blank check.
            if (newLink.contains(DOWN_X)) {
                newLink = newLink.replace(DOWN_X, binbisi.clickDownX.toString())
            }
            if (newLink.contains(DOWN_Y)) {
                newLink = newLink.replace(DOWN_Y, binbisi.clickDownY.toString())
            }
            if (newLink.contains(UP_X)) {
                newLink = newLink.replace(UP_X, binbisi.clickUpX.toString())
            }
            if (newLink.contains(UP_Y)) {
                newLink = newLink.replace(UP_Y, binbisi.clickUpY.toString())
            }
            // Seconds come from integer division of the millisecond clock; for example, 12345678
            // ms gives 12345.
            if (newLink.contains(H_SECOND)) {
                newLink = newLink.replace(H_SECOND, (System.currentTimeMillis() / 1000).toString())
            }
            if (newLink.contains(H_TIMESTAMP)) {
                newLink = newLink.replace(H_TIMESTAMP, System.currentTimeMillis().toString())
            }
        }

        loge("---------v3: $newLink")
        return newLink
    }

    /**
     * A null link becomes "". Each device lookup runs on every call, even when its macro is
     * absent. String.replace swaps every occurrence of a macro, not just the first. A macro whose
     * value is blank is left in place.
     */
    fun replaceAdSourceParamV2(context: Context, orgLink: String?,uuid: String?) :String {

        var newLink = orgLink ?: ""
        if (newLink.contains(OS)) {
            // The OS macro is always replaced with the fixed value "0".
            newLink = newLink.replace(OS, "0")
        }//os
        val ip = NetWorkUtils.getIPAddress(context)
        if (newLink.contains(IP)) {
            if (!ip.isNullOrBlank()) {
                newLink = newLink.replace(IP, ip)
            }
        }//ip

        // DeviceInfoStore is consulted only when the controller returns null. A blank string from
        // the controller is kept, and then __OAID__ stays unreplaced.
        val oaid = RecommendSpotController.getInstance().getOaid()?:DeviceInfoStore.getOaid(context)
        if (newLink.contains(OAID)) {
            if (!oaid.isNullOrBlank()) {
                newLink = newLink.replace(OAID, oaid)
            }
        }//oaid
        val imei = DeviceUtils.getImei(context)
        if (newLink.contains(IMEI)) {
            if (!imei.isNullOrBlank()) {
                // The substituted value is the MD5 string of a second getImei call. If
                // EncryptUtils returns null, the macro text itself is put back, so the link keeps
                // __IMEI__.
                newLink = newLink.replace(IMEI, (EncryptUtils.encryptMD5ToString(DeviceUtils.getImei(context)) ?: IMEI))
            }
        }//imei
        val androidId = DeviceUtils.getAndroidID(context)
        // __ANDROIDID1__ gets the raw Android ID and __ANDROIDID__ gets its MD5 string; both stay
        // untouched when the ID is blank.
        if (!androidId.isNullOrBlank()) {
            if (newLink.contains(ANDROIDID1)) {
                newLink = newLink.replace(ANDROIDID1, androidId)
            }
            if (newLink.contains(ANDROIDID)) {
                newLink = newLink.replace(ANDROIDID, (EncryptUtils.encryptMD5ToString(androidId) ?: ANDROIDID))
            }
        }//androidid
        val timeStamp = System.currentTimeMillis() / 1000
        if (newLink.contains(TS)) {
            newLink = newLink.replace(TS, timeStamp.toString())
        }//ts

        val appPackageName = AppUtils.getAppPackageName(context)
        if (newLink.contains(APP)) {
            if (!appPackageName.isNullOrBlank()) {
                // The package name is URL-encoded before insertion; a null result from encoding
                // leaves the macro text in place.
                newLink = newLink.replace(APP, EncodeUtils.urlEncode(appPackageName) ?: APP)
            }
        }//app
        if (newLink.contains(REQUESTID)) {
            if (!uuid.isNullOrBlank()) {
                newLink = newLink.replace(REQUESTID, uuid)
            }
        }//requestid
        // The user agent is URL-encoded for the query string here, unlike the escaped header value
        // built by getUserAgent.
        val ua = EncodeUtils.urlEncode(TextClickLinkDeserializer.getInstance(context).userAgent)
        if (newLink.contains(UA)) {
            if (!ua.isNullOrBlank()) {
                newLink = newLink.replace(UA, ua)
            }
        }//UA

        return newLink
    }


    /**
     * Fills only device macros and leaves __REQUESTID__ and all creative macros as they are.
     */
    fun replaceAdSourceParam(context: Context, orgLink: String?) :String {
        return replaceAdSourceParamV2(context, orgLink, null)
    }


    /**
     * A null or empty list sends nothing. The method comparison is exact and case-sensitive:
     * "POST" gives a POST, while "post" or anything else gives a GET. With no creative, only V2
     * macros are filled.
     */
    fun adsTrackReport(context: Context, uuid: String, requestType: String, trackerUrls: List<String>?) {
        trackerUrls.takeIf {!it.isNullOrEmpty() }?.forEach { urlToReport ->
            reportMiaoZhen(context,urlToReport,uuid,"POST" == requestType,null)
        }
    }

    private fun getUserAgent(context: Context): String {
        val ua = TextClickLinkDeserializer.getInstance(context).userAgent
        val ret = StringBuffer()
        ua.forEachIndexed { _, c ->
            if (c.toInt() < 32 || c.toInt() > 126) {
                val s = String.format("\\u%04x", c.toInt())
                ret.append(s)
            } else {
                ret.append(c)
            }
        }
        return ret.toString()
    }

    /**
     * A non-empty per-URL specifyHttpMethod takes precedence over the monitor's globalHttpMethod.
     * Only the exact string "POST" yields true. For example, specify "GET" with global "POST"
     * gives false, while specify empty with global "POST" gives true.
     */
    private fun getPostRequestType(third: TrackInfo.TrackerMonitorBean?, urlBean: TrackInfo.TrackerMonitorBean.TrackerMonitorUrlBean?): Boolean {
        if (TextUtils.isEmpty(urlBean?.specifyHttpMethod)) {
            if ("POST" == third?.globalHttpMethod) {
                return true
            }
        } else {
            if ("POST" == urlBean?.specifyHttpMethod) {
                return true
            }
        }
        return false
    }

    fun reportDeeplinkSuccess(context: Context, creativeBean: HBAdCreativeBean, result: HBJumpResult) {
        // Acts only for partner creatives with a thirdMonitor whose linkType is exactly
        // "deeplink"; other link types do nothing here.
        if (creativeBean.partnersPlan && creativeBean.trackerInfo?.thirdMonitor != null ) {
            val linkType =creativeBean.ext?.linkType
            if ("deeplink" == linkType) {
                // A result type of 1 counts as a successful jump; any other type is handled as a
                // failure.
                if (result.type == 1) {
                    reportAppInstalled(context, creativeBean, true)
                    creativeBean.trackerInfo?.thirdMonitor?.let {
                        // The delayed check is scheduled only when at least one invoke tracker
                        // list exists. Without one, reportAppInvoked is never called here and
                        // isThirdInvoked stays unset.
                        if (it.appInvokeSuccessTrackers != null || it.appInvokeFailedTrackers != null) {
                            // The check runs 3.5 s later on the main thread: if the app is then in
                            // the background the invoke is reported as succeeded, otherwise as
                            // failed. The creative and context stay referenced until it runs.
                            handler.postDelayed({
                                if (RichTextEntityDeserializer.isAppInBackground(context)) {
                                    reportAppInvoked(context, creativeBean, true)
                                } else {
                                    reportAppInvoked(context, creativeBean, false)
                                }
                            }, 3500L)
                        }
                    }
                } else {
                    reportDeeplinkFailed(context, creativeBean)
                }
            }
        }
    }

    /**
     * There is no partnersPlan check at this level. The two calls apply it themselves, but still
     * set isThirdInstalled and isThirdInvoked, which blocks any later install or invoke report for
     * this creative.
     */
    fun reportDeeplinkFailed(context: Context, creativeBean: HBAdCreativeBean) {
        val linkType = creativeBean.ext?.linkType
        if ("deeplink" == linkType) {
            reportAppInstalled(context, creativeBean, false)
            reportAppInvoked(context, creativeBean, false)
        }
    }


    /**
     * Device and request macro tokens, matched literally in links by replaceAdSourceParamV2.
     */
    private const val OS = "__OS__" //操作系统类型

    private const val IP = "__IP__" //ip

    private const val OAID = "__OAID__" //oaid

    private const val IMEI = "__IMEI__"

    private const val ANDROIDID = "__ANDROIDID__"

    private const val ANDROIDID1 = "__ANDROIDID1__"

    private const val TS = "__TS__" //时间戳

    private const val APP = "__APP__"

    private const val REQUESTID = "__REQUESTID__" //请求id

    private const val UA = "__UA__" //请求ua
    /**
     * Creative macros filled only by replaceAdSourceParamV3, and only when the creative has
     * _thirdTrackerParam.
     */
    private const val WIDTH = "__WIDTH__" //广告素材的宽（像素）
    private const val HEIGHT = "__HEIGHT__" //广告素材的高（像素）
    private const val REQ_WIDTH = "__REQ_WIDTH__" //广告位的宽（像素）
    private const val REQ_HEIGHT = "__REQ_HEIGHT__" //广告位的高（像素）
    private const val DOWN_X = "__DOWN_X__" //点击位置x坐标
    private const val DOWN_Y = "__DOWN_Y__" //点击位置y坐标
    private const val UP_X = "__UP_X__" //点击位置x坐标
    private const val UP_Y = "__UP_Y__" //点击位置y坐标
    private const val H_SECOND = "__H_SECOND__" //点击时间戳（秒）
    private const val H_TIMESTAMP = "__H_TIMESTAMP__" //点击时间戳（毫秒）

}

// 秒针上报请求的回调
private class MiaoZhenCallback(private val url: String) : Callback {
    /**
     * Only logs the URL; the request is not retried.
     */
    override fun onFailure(call: Call, e: IOException) {
        loge("上报秒针失败:$url")
    }

    /**
     * The response is closed without reading the body so its connection can be released. The
     * status code is not examined, so error responses are treated the same as successful ones.
     */
    override fun onResponse(call: Call, response: Response) {
        response.close()
    }
}
