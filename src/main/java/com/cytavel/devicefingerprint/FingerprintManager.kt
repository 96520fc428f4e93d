package com.cytavel.devicefingerprint

import android.content.Context
import com.cytavel.devicefingerprint.entity.Fingerprint

/**
 * Switch and token store of the fingerprint service: once enabled (privacy agreed), the secret
 * requests also carry the token the service last handed out, while it is still valid.
 */
object FingerprintManager {
    /** How long a token handed out stays valid (milliseconds). */
    private const val TOKEN_TTL_MS = 24 * 60 * 60 * 1000L

    @Volatile
    private var enabled = false
    @Volatile
    private var token: String? = null
    @Volatile
    private var tokenTime = 0L

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun isSdkEnabled(): Boolean = enabled

    @JvmStatic
    fun getFingerprint(context: Context, refresh: Boolean): Fingerprint =
        DeviceFingerprint.getInstance(context).getFingerprintInfo(refresh)

    /** Keeps a token handed out by the fingerprint service. */
    @JvmStatic
    fun updateToken(newToken: String?) {
        token = newToken
        tokenTime = System.currentTimeMillis()
    }

    @JvmStatic
    fun getToken(): String? = token

    @JvmStatic
    fun hasValidCachedToken(): Boolean =
        enabled && !token.isNullOrEmpty() && System.currentTimeMillis() - tokenTime < TOKEN_TTL_MS
}
