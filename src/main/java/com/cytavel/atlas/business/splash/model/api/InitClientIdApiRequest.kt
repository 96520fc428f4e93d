/*
 * Builds the request body for the "user.client.init" action, which
 * NewInitClientIdApi.getClientInfo posts. The constructor snapshots device, app, account, network
 * and push identifiers. The delivery and install-time fields stay null until
 * SplashHelper.attachReferrer fills them from Huawei attribution, so that call must come before
 * sending. clientId is never set in this constructor.
 */
package com.cytavel.atlas.business.splash.model.api

import android.content.Context
import android.os.Build
import com.blankj.utilcode.util.DeviceUtils
import com.cytavel.atlas.utils.PrivacyAgreementStore
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.ContextUtils
import com.cytavel.bundlelibrary.util.DeviceIdUtil
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.deviceinfo.DeviceInfoHelper
import com.cytavel.deviceinfo.OaidManager
import com.cytavel.hiubt.utils.NetworkUtils
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.DeviceUtils2

@ActionValue(value = "user.client.init")
class InitClientIdApiRequest(context: Context) : BaseRequest2() {

    var identifier: String? = null
    var clientId: String? = null
    var platform = 1
    var appVersion: String? = null
    var phoneMode: String? = null
    var deviceName: String? = null

    var osVersion: String? = null
    var sourceId: String? = null
    var userGuid: String? = null

    var imei: String? = null
    /**
     * Falls back to an empty string when the cached OAID result has no value.
     */
    val oaId: String

    //设置androidId安卓设备唯一id
    val androidId: String

    //设置设备网络ip地址
    val ip: String

    val userAgent: String

    /*
    * 设置分发渠道id
    * */
    var deliveryChannel: String? = null
    /**
     * Task id and callback come from the same trackId JSON as deliveryChannel and are set only
     * when a channel was found.
     */
    var deliveryTaskId: String? = null
    var callback: String? = null
    /*
    * 安装时间参数
    * */
    var indexEnterAgTime: String? = null
    /**
     * Install timing strings from the Huawei cursor's columns 2 and 3. They stay null when the
     * read is skipped or fails.
     */
    var indexInstalledFinishTime: String? = null
    var indexStartDownloadTime: String? = null

    val mac: String

    //使用的厂商push
    var pushFirm: String? = ""

    //使用的厂商push对应的channel
    var pushChannel: String? = ""

    //手机厂商
    var brand: String = ""


    init {
        identifier = ContextUtils.getIdentifier(context)
        appVersion = AppInfoUtils.getVersionName(context)
        phoneMode = Build.MODEL
        deviceName = Build.DEVICE
        osVersion = Build.VERSION.RELEASE
        sourceId = AppInfoUtils.getChannel(context)
        userGuid = AccountManager.getInstance().user.userId
        imei = DeviceUtils2.getChannelLegacy(context)
        oaId = OaidManager.cachedResult.oaid ?: ""
        androidId = DeviceUtils.getAndroidID()
        ip = NetworkUtils.getIp()
        userAgent = DeviceInfoHelper.getInstance(context).getUserAgent()
        // The MAC address is read only after privacy consent, otherwise it is sent as an empty
        // string.
        mac = if (PrivacyAgreementStore.isUserAgreedPrivacy(context)) DeviceIdUtil.getMacAddress(context) else ""
        // Both push values come from the same preferences file and default to empty strings.
        pushFirm = PreferenceHelper.getPreferences(context, "sp_hello_bike_app").getString("key_sp_push_firm", "")
        pushChannel = PreferenceHelper.getPreferences(context, "sp_hello_bike_app").getString("key_sp_push_channel", "")
        brand = Build.BRAND ?: ""
    }
}
