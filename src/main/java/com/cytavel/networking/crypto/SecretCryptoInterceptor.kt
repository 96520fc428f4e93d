/*
 * Encrypts each outgoing call with a secret fetched through SecretHelper and decrypts successful
 * replies. One helper, built on first use, holds the secret and two sticky flags. Once the
 * fingerprint flag is set, every request gets the helper's error response without reaching the
 * network. Once the static flag is set, every request is handed to StaticCryptoInterceptor.
 * Failures while getting the secret, and status codes 610 to 612 on the encrypted reply, decide
 * which flag is set, whether one retry happens, or whether the call falls back. Anything thrown
 * leaves as an IOException.
 */
package com.cytavel.networking.crypto

import android.app.Application
import android.content.Context
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import com.cytavel.networking.crypto.utils.SecretHelper
import java.io.IOException
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.Response

internal class SecretCryptoInterceptor(
    context: Context,
    url: String,
    crypto: RequestCrypto,
    secretCheck: Boolean
) :
    Interceptor {
    /**
     * Built once, on the first intercept call, under a lock so concurrent requests share one
     * helper; checkSecretIsExpired runs only at that moment and only when secretCheck is true.
     */
    private val secretHelperLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SecretHelper(context.applicationContext as Application, url, crypto).apply {
                if (secretCheck) {
                    checkSecretIsExpired()
                }
            }
        }
    private val secretHelper by secretHelperLazy
    private val staticInterceptor = StaticCryptoInterceptor(crypto)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        // Set below on InvalidFingerprintByServerException or a 611 reply; from then on every
        // request ends here with no network call.
        if (secretHelper.isFingerprintMarkInvalidByServer) {
            return secretHelper.invalidFingerprintResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        }
        // Once a fallback below has set this, later requests skip the secret entirely.
        if (secretHelper.isSwitchStaticCrypto) {
            return staticInterceptor.intercept(chain)
        }
        val secret = try {
            secretHelper.fetchSecret(chain)
        } catch (e: InvalidFingerprintByServerException) {
            secretHelper.isFingerprintMarkInvalidByServer = true
            return secretHelper.invalidFingerprintResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        } catch (e: UseStaticCryptoException) {
            secretHelper.isSwitchStaticCrypto = true
            return try {
                staticInterceptor.intercept(chain)
            } catch (e: Throwable) {
                throw IOException(e)
            }
        } catch (e: InvalidFingerprintException) {
            // Same outcome as UseStaticCryptoException: the static flag is set and this request is
            // re-sent with static encryption.
            secretHelper.isSwitchStaticCrypto = true
            return try {
                staticInterceptor.intercept(chain)
            } catch (e: Throwable) {
                throw IOException(e)
            }
        } catch (e: InvalidSecretException) {
            // A bad secret becomes a response built by the helper rather than an exception, and
            // neither flag changes.
            return secretHelper.invalidSecretResponse(chain, e)
        } catch (e: Throwable) {
            // Other failures, such as network errors while fetching, leave as IOException, the
            // type Interceptor.intercept declares.
            if (e is IOException) {
                throw e
            } else {
                throw IOException(e)
            }
        }
        try {
            val encryptedRequest = secretHelper.encryptRequest(originRequest, secret)
            val encryptedResponse = chain.proceed(encryptedRequest)
            val responseBody = encryptedResponse.body()
            if (encryptedResponse.isSuccessful) {
                return secretHelper.decryptResponse(encryptedResponse, secret)
            }
            // string() reads the error body fully and closes it, releasing the first response
            // before the 610 retry or the 612 fallback proceeds again on the same chain.
            val error = responseBody?.string()

            val message = when (encryptedResponse.code()) {
                611 -> {
                    secretHelper.isFingerprintMarkInvalidByServer = true
                    "invalid device fingerprint"
                }
                610 -> {
                    // reget the secret and retry once
                    secretHelper.clearSecret()
                    // Exceptions from this second fetch are not mapped as in the first fetch; the
                    // final catch turns them into IOException.
                    val freshSecret = secretHelper.fetchSecret(chain)
                    val retryRequest = secretHelper.encryptRequest(originRequest, freshSecret)
                    val retryResponse = chain.proceed(retryRequest)
                    if (retryResponse.isSuccessful) {
                        return secretHelper.decryptResponse(retryResponse, freshSecret)
                    }
                    // A failed retry ends as IOException("610 - invalid secret key"), using the
                    // first response's code.
                    retryResponse.body()?.close()
                    "invalid secret key"
                }
                612 -> {
                    secretHelper.isSwitchStaticCrypto = true
                    // The static interceptor re-sends the original request, not the encrypted one.
                    return staticInterceptor.intercept(chain)
                }
                else -> {
                    // The server's error text becomes the message: a 500 with body "busy" gives
                    // IOException("500 - busy"), and a missing body gives "500 - null".
                    error
                }
            }
            // A 611 sets the flag but still throws for this call; only later calls get the
            // helper's error response.
            throw IOException("${encryptedResponse.code()} - $message")
        } catch (e: Throwable) {
            throw if (e is IOException) {
                e
            } else {
                IOException(e)
            }
        }
    }
}
