/*
 * Gathers device, screen, locale, identifier and network details into a DeviceInfo. getDeviceInfo
 * calls the other helpers in turn. It leaves identifier reads to RichTextEntityDeserializer, the
 * user agent and stored OAID to DeviceInfoStore, and the IP lookup to NetworkUtils. screenWidth
 * and screenHeight stand apart and are not used by it.
 */
package com.cytavel.ads.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.os.LocaleList
import android.os.SystemClock
import android.view.WindowManager
import com.cytavel.ads.base.http.request.info.DeviceInfo
import com.cytavel.ads.base.http.request.info.Screen
import com.cytavel.deviceinfo.RecommendSpotController
import com.cytavel.deviceinfo.RichTextEntityDeserializer
import com.cytavel.deviceinfo.collector.AnipCollector
import com.cytavel.deviceinfo.util.DeviceInfoStore
import com.cytavel.hiubt.utils.NetworkUtils
import java.util.Locale

object DeviceUtils {

    fun getDeviceInfo(context: Context): DeviceInfo {
        val deviceInfo = DeviceInfo()
        deviceInfo.ua = DeviceInfoStore.getUserAgent(context)
        // os_v and osv both carry the release string rather than the SDK_INT number.
        deviceInfo.os_v = getSDKVersionName()
        deviceInfo.osv = getSDKVersionName()
        deviceInfo.deviceModel = getModel()
        deviceInfo.make = getManufacturer()
        deviceInfo.language = getSysLanguage()
        deviceInfo.screen = getScreen(context)
        deviceInfo.dpi = getScreenDensityDpi(context)
        deviceInfo.orientation = getScreenRotation(context)
        deviceInfo.imei = getImei(context)
        // The imei and the Android ID are each passed to EncryptUtils twice, once for the sha1
        // field and once for the md5 field.
        deviceInfo.didsha1 = EncryptUtils.encryptSHA1ToString(deviceInfo.imei)
        deviceInfo.didmd5 = EncryptUtils.encryptMD5ToString(deviceInfo.imei)
        deviceInfo.dpid = getAndroidID(context)
        deviceInfo.dpidsha1 = EncryptUtils.encryptSHA1ToString(deviceInfo.dpid)
        deviceInfo.dpidmd5 = EncryptUtils.encryptMD5ToString(deviceInfo.dpid)
        // Gives the boot moment as epoch seconds: current wall-clock millis minus millis since
        // boot, divided by 1000. With 3,600,000 ms since boot the value is the current time in
        // seconds minus 3600.
        deviceInfo.bootTime = ((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000).toString()
        deviceInfo.anip = getAnip(context)
        deviceInfo.ip = NetworkUtils.getIp()
        //优先使用已获取的oaid，没有时再从设备信息中读取
        deviceInfo.oaid = RecommendSpotController.getInstance().getOaid() ?: DeviceInfoStore.getOaid(context)
        return deviceInfo
    }

    /**
     * 手机系统sdk版本
     */
    fun getSDKVersionName(): String {
        return Build.VERSION.RELEASE

    }

    /**
     * 手机型号
     */
    fun getModel(): String {
        return Build.MODEL
    }

    /**
     * 手机制造商
     */
    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    /**
     * 手机语言
     */
    fun getSysLanguage(): String {
        val locale =
            if (android.os.Build.VERSION.SDK_INT >= 24) LocaleList.getDefault()[0] else Locale.getDefault()
        val lang: String = locale.language + "-" + locale.country

        return lang;
    }


    /**
     * 屏幕分辨率
     */
    fun getScreen(context: Context): Screen {
        val windowManager: WindowManager =
            (context.getSystemService(Context.WINDOW_SERVICE)) as WindowManager
        val outMetrics = Point()
        // getRealSize reports the full display in the current rotation, including the areas taken
        // by system bars.
        windowManager.defaultDisplay.getRealSize(outMetrics)

        return Screen().apply {
            width = outMetrics.x
            height = outMetrics.y
        }
    }

    /**
     * 屏幕dpi
     */
    fun getScreenDensityDpi(context: Context): Int {
        return context.resources.displayMetrics.densityDpi
    }

    /**
     * 屏幕方向
     * @constant 0 vertical , 90 horizontal
     */
    fun getScreenRotation(context: Context): Int {
        // Any orientation other than portrait, including undefined, maps to 90.
        return if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 0 else 90
    }


    fun getImei(context: Context): String {
        return RichTextEntityDeserializer.getImei(context)
    }

    fun getAndroidID(context: Context): String {
        return RichTextEntityDeserializer.getAndroidId(context)
    }

    /**
     * 获取anip信息(json)，未开启时返回空串
     */
    fun getAnip(context: Context): String {
        // Stays empty when the feature is off, the collector returns null or nothing, JSON
        // conversion yields null, or collection throws.
        var anips = ""
        if (!RichTextEntityDeserializer.isAnipEnabled(context)) {
            return anips
        }
        try {
            val infos = AnipCollector.collect()
            if (infos != null && !infos.isEmpty()) {
                anips = JsonUtils.toJson(infos) ?: ""
            }
        } catch (e: Exception) {
            // 获取失败时返回空串
        }
        return anips;
    }

    /**
     * These read system-wide metrics without a Context, which can differ from the real size that
     * getScreen returns.
     */
    fun screenWidth():Int = Resources.getSystem().displayMetrics.widthPixels
    fun screenHeight():Int = Resources.getSystem().displayMetrics.heightPixels
}
