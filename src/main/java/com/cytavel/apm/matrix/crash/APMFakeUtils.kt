/*
 * Computes a Base64 text of the SHA-256 digest of the app's first signing certificate, or returns
 * the "unKnown" fallback when no digest can be made. The first successful result is cached in
 * mSignatureHash and returned on later calls, while fallbacks are never cached, so a failed lookup
 * is retried on the next call.
 */
package com.cytavel.apm.matrix.crash

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object APMFakeUtils {
    private var mSignatureHashDeFault = "unKnown"
    private var mSignatureHash: String? = null

    /**
     * Empty or null input, or a missing SHA-256 provider, gives the fallback instead of a digest.
     */
    private fun sha256(data: ByteArray?): String {
        if (data == null || data.isEmpty()) {
            return mSignatureHashDeFault
        }
        try {
            val printHexBinary =
                Base64.encodeToString(MessageDigest.getInstance("sha-256").digest(data), 0)
            return printHexBinary
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return mSignatureHashDeFault
        }
    }

    fun getApkSignature(context: Context?): String {
        if (null == context) {
            return mSignatureHashDeFault
        }
        try {
            val packageName = context.packageName
            val signatures =
                context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            // The cache is only checked after the package lookup, so a failing lookup returns the
            // fallback even when a hash is cached.
            if (mSignatureHash != null) {
                return mSignatureHash!!
            }
            if (signatures.isEmpty()) {
                return mSignatureHashDeFault
            }
            if (signatures[0].toByteArray().isEmpty()) {
                return mSignatureHashDeFault
            }
            val signatureHash = sha256(signatures[0].toByteArray())
            // A digest equal to the fallback text is not stored, which keeps the cache holding
            // only real hashes.
            if (signatureHash == mSignatureHashDeFault) {
                return mSignatureHashDeFault
            }
            mSignatureHash = signatureHash
            return signatureHash
        } catch (t: Throwable) {
        }
        return mSignatureHashDeFault
    }
}
