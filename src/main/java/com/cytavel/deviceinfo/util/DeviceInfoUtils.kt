package com.cytavel.deviceinfo.util

import android.content.Context
import java.io.File

/** Checks and storage around the OAID SDK certificate. */
object DeviceInfoUtils {

    private const val CERT_FILE_NAME = "netdeviceinfo.cert.pem"

    /** A new certificate is due when none was downloaded or the stored one has expired. */
    fun needsCertUpdate(context: Context): Boolean {
        if (CertFileReader.read(context, CERT_FILE_NAME) == null) return true
        val expiration = DeviceInfoStore.getPrefs(context).getLong("expirationTimeKey", 0L)
        return expiration <= System.currentTimeMillis()
    }

    /** Writes the certificate into the app's files; false when there is none or writing fails. */
    fun saveCertFile(context: Context, fileName: String, content: String?): Boolean {
        if (content.isNullOrBlank()) return false
        return try {
            File(context.filesDir, fileName).writeText(content)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** An OAID of only zeros and dashes (what devices answer when tracking is limited) is not valid. */
    fun isValidOaid(oaid: String?): Boolean =
        !oaid.isNullOrBlank() && oaid.any { it != '0' && it != '-' }
}
