/*
 * Wraps each outgoing OkHttp request in either static or dynamic-key encryption, chosen per
 * request. The constructor builds the static interceptor always and the two dynamic ones only when
 * isDynamicCrypto is true. intercept() then checks the global config flag, the request's String
 * tag and body, phone-state permission, the stored privacy consent and the fingerprint SDK state.
 * It hands the chain to exactly one delegate, or passes the request through unchanged.
 */
package com.cytavel.networking.http.core

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.cytavel.devicefingerprint.FingerprintManager
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.SecretCryptoInterceptor
import com.cytavel.networking.crypto.SecretUtilsCryptoInterceptor
import com.cytavel.networking.crypto.StaticCryptoInterceptor
import com.yanzhenjie.permission.AndPermission
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 添加原始数据加密处理的拦截器
 */
class CryptoInterceptor(context: Context, secretUrl: String, crypto: RequestCrypto, isDynamicCrypto: Boolean) : Interceptor {
    private val staticInterceptor = StaticCryptoInterceptor(crypto)
    /**
     * Both lateinit delegates are assigned only when isDynamicCrypto is true, and intercept()
     * reads them only under dynamicCryptoEnabled, which holds that same value, so they are never
     * read unset.
     */
    private lateinit var dynamicCryptoInterceptor: SecretCryptoInterceptor
    private lateinit var updateDynamicCryptoInterceptor: SecretUtilsCryptoInterceptor
    private val dynamicCryptoEnabled = isDynamicCrypto
    private val applicationContext = context.applicationContext
    /**
     * The privacy-consent flag is read from this preference file at every intercepted call, so a
     * later change by the user takes effect on the next request.
     */
    private val preferences = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)

    init {
        if (isDynamicCrypto) {
            if (TextUtils.isEmpty(secretUrl)) {
                // Dynamic encryption needs a non-empty secretUrl, so construction fails at once
                // rather than at the first request.
                throw IllegalArgumentException("动态密钥加密方案必须在Config类里传入有效的secretUrl")
            } else {
                Log.i("dddddd,", "CryptoInterceptor is called secretUrl is/" + secretUrl)
                dynamicCryptoInterceptor = SecretCryptoInterceptor(context, secretUrl, crypto, isDynamicCrypto)
                updateDynamicCryptoInterceptor = SecretUtilsCryptoInterceptor(context, secretUrl, crypto, isDynamicCrypto)
            }
        }
    }

    private fun hasPhonePermission(context: Context): Boolean {
        return AndPermission.hasPermissions(context, android.Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * Returns whatever response the chosen delegate or the plain chain produces; the delegates get
     * the chain itself, so they decide whether and how to proceed.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        Log.i("dddddd,", "intercept is called/" + NetworkManager.config.retryEnabled)
        // The config's retryEnabled flag is what switches all encryption here on or off; when
        // false, every request goes out untouched.
        if (NetworkManager.config.retryEnabled) {
            val request = chain.request()
            // Only requests carrying a String tag and a body are encrypted; for example, a
            // bodiless GET or an untagged POST is passed straight through.
            return if (request.tag(String::class.java) == null || request.body() == null) {
                chain.proceed(chain.request())
            } else {
                Log.i("dddddd,", "intercept is really called/" + NetworkManager.config.retryEnabled)
                val hasPer = hasPhonePermission(applicationContext)
                val isUserAgree = preferences.getBoolean("sp_is_user_agree_privacy", false)
                if (dynamicCryptoEnabled) {
                    // Dynamic keys are used only with both READ_PHONE_STATE granted and privacy
                    // consent stored; missing either falls back to static encryption.
                    if (hasPer && isUserAgree) {
                        Log.i("dddddd,", "CryptoInterceptor/dynamicCryptoInterceptor is called")
                        val linkageEnabled = FingerprintManager.isSdkEnabled()
                        // When the fingerprint SDK reports itself enabled, the updated dynamic
                        // interceptor is used instead of the original one.
                        if (linkageEnabled){
                            updateDynamicCryptoInterceptor.intercept(chain)
                        }else{
                            dynamicCryptoInterceptor.intercept(chain)
                        }
                    } else {
                        Log.i("dddddd,", "CryptoInterceptor/staticCryptoInterceptor is called")
                        staticInterceptor.intercept(chain)
                    }
                } else {
                    Log.i("dddddd,", "CryptoInterceptor/staticCryptoInterceptor is called")
                    staticInterceptor.intercept(chain)
                }
            }
        } else {
            return chain.proceed(chain.request())
        }

    }
}
