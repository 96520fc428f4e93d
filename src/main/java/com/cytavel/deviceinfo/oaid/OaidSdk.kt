/*
 * Initializes the MSA oaid SDK once per process and reports the oaid through an OaidListener.
 * initSdk loads the native library, installs a certificate, calls MdidSdkHelper.InitSdk with a
 * SupplierListener and stores the return code and its message in OaidManager.cachedResult. The SDK
 * later answers through SupplierListener.onSupport. Once sdkInited is set, every call answers at
 * once with the cached oaid.
 */
package com.cytavel.deviceinfo.oaid

import android.content.Context
import android.text.TextUtils
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.cytavel.deviceinfo.OaidManager
import com.cytavel.deviceinfo.util.CertFileReader
import com.cytavel.publicbundle.util.DeviceUtils2

/**
 * OAID SDK
 */
class OaidSdk {

    private var initialized = false

    companion object {
        const val certFileName = "deviceinfo.cert.pem"

        @Volatile
        private var sdkInited = false

        @Volatile
        private var sdkInitSuccess = false

        private val listeners = ArrayList<OaidListener>()

        /**
         * 初始化 SDK 并获取 oaid, SDK 已初始化过时不会重复初始化
         *
         * @param context 上下文
         * @param oaidListener 获取到 oaid 之后的回调
         */
        fun initSdk(context: Context?, oaidListener: OaidListener) {
            // Fast path without locking; the value may still be null if the SDK has not answered
            // yet.
            if (sdkInited) {
                oaidListener.onResult(OaidManager.cachedResult.oaid)
                return
            }
            // Without privacy consent the listener is never called and nothing is recorded.
            if (!DeviceUtils2.isPrivacyAgreed(context)) return

            synchronized(sdkInited) {
                if (!sdkInited) {
                    try {
                        InitTracker.recordInitTime(context)
                        System.loadLibrary("msaoaidsec")
                        // The certificate is installed only until InitCert succeeds; a failure
                        // here is printed and InitSdk is still called.
                        if (!sdkInitSuccess) {
                            try {
                                // The file read by CertFileReader comes first; the bundled asset
                                // certFileName is used only when that read returns an empty
                                // string.
                                val certificate = CertFileReader.read(context, "netdeviceinfo.cert.pem")
                                val cert = if (TextUtils.isEmpty(certificate)) {
                                    CertFileReader.readAsset(context, certFileName)
                                } else {
                                    certificate
                                }
                                sdkInitSuccess = MdidSdkHelper.InitCert(context, cert)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                        // 返回码正常情况下是 1008610 或 1008614, 其他错误码参考 codeToMessage 函数
                        val code: Int = MdidSdkHelper.InitSdk(
                            context, true, true, false, false,
                            SupplierListener(oaidListener, context)
                        )
                        OaidManager.cachedResult.code = code
                        OaidManager.cachedResult.message = InitTracker.codeToMessage(code)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        OaidManager.cachedResult.code = 1
                        OaidManager.cachedResult.message = e.message
                        oaidListener.onResult(null)
                    }
                    // Set after a failure too, so a failed init is not retried in this process and
                    // later callers get whatever oaid is cached.
                    sdkInited = true
                } else {
                    oaidListener.onResult(OaidManager.cachedResult.oaid)
                }
            }
        }

        // OAID 获取结果监听回调
        private class SupplierListener(
            private val listener: OaidListener,
            private val context: Context?
        ) : IIdentifierListener {
            /**
             * A null supplier or an empty oaid is reported as null; the end time is recorded only
             * when an oaid arrives.
             */
            override fun onSupport(idSupplier: IdSupplier?) {
                if (idSupplier == null) {
                    listener.onResult(null)
                    return
                }
                val oaid = idSupplier.oaid
                if (oaid.isNullOrEmpty()) {
                    listener.onResult(null)
                } else {
                    listener.onResult(idSupplier.oaid)
                    InitTracker.recordInitEndTime(context)
                }
            }
        }
    }

    /**
     * 获取 oaid, SDK 已初始化过时不会重复初始化
     *
     * @param context 上下文
     * @param oaidListener 获取到 oaid 之后的回调
     */
    fun fetchOaid(context: Context?, oaidListener: OaidListener) {
        // Delegates to the companion initSdk, so all instances share one initialization.
        initSdk(context, oaidListener)
    }
}
