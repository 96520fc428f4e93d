/*
 * Keeps a locally stored network certificate current and re-runs OAID retrieval after a new one
 * arrives. checkAndUpdateCert asks DeviceInfoUtils whether an update is due, and if so requestCert
 * fetches certificate data on an IO coroutine. A new certificate is detected by comparing its MD5
 * with the one saved in the DeviceInfoStore preferences. A new one is written to a PEM file, its
 * MD5 and expiry are stored, and initOaidSdk fetches the OAID again; each decision is reported
 * through CertEventReporter.reportStatus.
 */
package com.cytavel.deviceinfo.oaid.transfer

import android.app.Application
import android.content.Context
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.deviceinfo.OaidManager
import com.cytavel.deviceinfo.callback.OaidCallback
import com.cytavel.deviceinfo.api.OaidApi
import com.cytavel.deviceinfo.api.request.NetOAIDInfoReq
import com.cytavel.deviceinfo.service.ServiceProvider2
import com.cytavel.deviceinfo.util.DeviceInfoStore
import com.cytavel.deviceinfo.util.DeviceInfoUtils
import com.cytavel.deviceinfo.model.TransferOAIDModel
import com.cytavel.deviceinfo.oaid.OaidListener
import com.cytavel.deviceinfo.oaid.OaidSdk
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NetCertManager {

    private val scope = ScopeHolder()

    fun checkAndUpdateCert(context: Context?) {
        // A null context skips the check silently, with no status report.
        if (context == null) return
        if (DeviceInfoUtils.needsCertUpdate(context)) {
            CertEventReporter.reportStatus("需要更新证书，请求接口")
            requestCert(context)
        } else {
            CertEventReporter.reportStatus("不需要更新证书")
        }
    }

    /**
     * This runs on Dispatchers.IO, so checkAndUpdateCert returns before the request completes.
     */
    private fun requestCert(context: Context) = scope.launch(Dispatchers.IO) {
        val resp: HiResponse<TransferOAIDModel> = ServiceProvider2
            .createService(OaidApi::class.java)
            .fetchOaidInfo(NetOAIDInfoReq()).awaitHiResponse()
        try {
            val oaidModel: TransferOAIDModel? = resp.data
            if (!resp.isSuccess || oaidModel == null) {
                CertEventReporter.reportStatus("net data is null")
                return@launch
            }

            // A null MD5 becomes blank and goes to the else branch, so only the expiry is
            // refreshed.
            val newMD5 = oaidModel.certificateMd5 ?: ""
            val lastMD5 = readLastCertMd5(context)

            // lastMD5 is blank until storeCertInfo first runs, so any non-blank MD5 counts as new
            // the first time. An MD5 equal to the stored one skips the file write.
            if (newMD5.isNotBlank() && newMD5 != lastMD5) {
                CertEventReporter.reportNewCert()
                val suc = DeviceInfoUtils.saveCertFile(
                    context = context,
                    fileName = "netdeviceinfo.cert.pem",
                    content = oaidModel.certificate
                )
                // The save result is reported; cert info is only stored when saving succeeded, and
                // the SDK is re-initialised either way.
                CertEventReporter.reportStatus("证书更新结果：: $suc")
                if (suc) storeCertInfo(context, oaidModel)
                initOaidSdk(context)
            } else {
                CertEventReporter.reportStatus("证书不需要更新")
                // 不更新证书但需要更新 expirationTime
                storeExpiration(context, oaidModel)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            CertEventReporter.reportStatus("NetCertManager Throwable: ${e.message}")
        }
    }

    /**
     * Reads the MD5 written by storeCertInfo; a missing key gives an empty string.
     */
    private fun readLastCertMd5(context: Context): String =
        DeviceInfoStore.getPrefs(context).getString("lastCertMD5Key", "") ?: ""

    private fun storeCertInfo(context: Context, model: TransferOAIDModel) {
        val prefs = DeviceInfoStore.getPrefs(context)
        // apply() writes both values in one edit but asynchronously. A null expiry is stored as 0
        // and a null MD5 as an empty string.
        prefs.edit()
            .putLong("expirationTimeKey", model.expirationTime ?: 0L)
            .putString("lastCertMD5Key", model.certificateMd5 ?: "")
            .apply()
    }

    private fun storeExpiration(context: Context, model: TransferOAIDModel) {
        // Only the expiry is updated; the stored MD5 stays as it was.
        val prefs = DeviceInfoStore.getPrefs(context)
        prefs.edit()
            .putLong("expirationTimeKey", model.expirationTime ?: 0L)
            .apply()
    }

    private fun initOaidSdk(context: Context) {
        val needInit = ConfigCenterManager.getInstance()
            .getModuleConfig("Platform")
            .getBoolean("after_new_cert_init_oaid", true)
        // The Platform flag "after_new_cert_init_oaid" defaults to true, so re-initialisation runs
        // unless config turns it off.
        if (needInit == false) return
        // Re-initialisation needs an Application; any other Context returns without fetching.
        val application = context as? Application ?: return
        OaidManager.requestOaid(application, object : OaidCallback {
            override fun onGetOAID(oaid: String?) {
                // Only a valid OAID from OaidManager triggers the second fetch through OaidSdk.
                if (DeviceInfoUtils.isValidOaid(oaid)) {
                    OaidSdk().fetchOaid(context, object : OaidListener {
                        override fun onResult(oaid: String?) {
                            // An empty result sets code 1008612 on OaidManager.cachedResult; a
                            // non-empty one sets code 0 and persists the OAID.
                            if (oaid.isNullOrEmpty()) {
                                OaidManager.cachedResult.code = 1008612
                            } else {
                                OaidManager.cachedResult.code = 0
                                DeviceInfoStore.saveOaid(context, oaid)
                            }
                        }
                    })
                }
            }
        })
    }

    private const val LAST_CERT_MD5_KEY = "lastCertMD5Key"
    private const val EXPIRATION_TIME_KEY = "expirationTimeKey"
}
