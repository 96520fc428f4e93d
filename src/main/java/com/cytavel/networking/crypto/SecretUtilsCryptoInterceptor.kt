/*
 * Encrypts each call with a secret resolved through CryptoSecretHelper and decrypts successful
 * replies. The helper is created once and carries two flags. invalidFingerprintFlag makes every
 * later request return buildErrorResponse at once. staticCryptoFlag routes every later request to
 * StaticCryptoInterceptor. Secret-resolution exceptions and reply codes 610 to 612 set these
 * flags, trigger one retry with a fresh secret, or fall back. All failures are rethrown as
 * IOException.
 */
package com.cytavel.networking.crypto

import android.app.Application
import android.content.Context
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import com.cytavel.networking.crypto.utils.CryptoSecretHelper
import java.io.IOException
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.Response

internal class SecretUtilsCryptoInterceptor(
    context: Context,
    url: String,
    crypto: RequestCrypto,
    secretCheck: Boolean
) :
    Interceptor {
    /**
     * Lazily created under a lock so every thread uses the same helper; refreshSecretAsync is
     * called once, at creation, only if secretCheck is true.
     */
    private val secretUtilsLazy =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CryptoSecretHelper(context.applicationContext as Application, url, crypto).apply {
                if (secretCheck) refreshSecretAsync()
            }
        }
    private val cryptoSecretUtils by secretUtilsLazy
    private val staticInterceptor = StaticCryptoInterceptor(crypto)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        // No request is sent while this flag holds; it is set on
        // InvalidFingerprintByServerException or a 611 reply.
        if (cryptoSecretUtils.invalidFingerprintFlag) {
            return cryptoSecretUtils.buildErrorResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        }
        // Set by either fallback below and never cleared here, so static encryption stays in use
        // for later calls.
        if (cryptoSecretUtils.staticCryptoFlag) {
            return staticInterceptor.intercept(chain)
        }
        val secret = try {
            cryptoSecretUtils.resolveSecret(chain)
        } catch (e: InvalidFingerprintByServerException) {
            cryptoSecretUtils.invalidFingerprintFlag = true
            return cryptoSecretUtils.buildErrorResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        } catch (e: UseStaticCryptoException) {
            cryptoSecretUtils.staticCryptoFlag = true
            return try {
                staticInterceptor.intercept(chain)
            } catch (e: Throwable) {
                throw IOException(e)
            }
        } catch (e: InvalidFingerprintException) {
            // Handled like UseStaticCryptoException: the flag is set and this call is sent
            // statically.
            cryptoSecretUtils.staticCryptoFlag = true
            return try {
                staticInterceptor.intercept(chain)
            } catch (e: Throwable) {
                throw IOException(e)
            }
        } catch (e: InvalidSecretException) {
            // Only this case returns a response built by buildNetworkErrorResponse; the flags are
            // left as they are.
            return cryptoSecretUtils.buildNetworkErrorResponse(chain, e)
        } catch (e: Throwable) {
            // Keeps intercept throwing only IOException, as the Interceptor contract declares.
            if (e is IOException) {
                throw e
            } else {
                throw IOException(e)
            }
        }
        try {
            val encryptedRequest = cryptoSecretUtils.encryptRequest(originRequest, secret)
            val encryptedResponse = chain.proceed(encryptedRequest)
            val responseBody = encryptedResponse.body()

            if (encryptedResponse.isSuccessful) {
                return cryptoSecretUtils.decryptResponse(encryptedResponse, secret)
            }
            // Reading the body with string() consumes and closes it, so the chain can proceed
            // again for the 610 retry or the 612 fallback.
            val error = responseBody?.string()

            val message = when (encryptedResponse.code()) {
                611 -> {
                    cryptoSecretUtils.invalidFingerprintFlag = true
                    "invalid device fingerprint"
                }
                610 -> {
                    // reget the secret and retry once
                    cryptoSecretUtils.clearSecret()
                    // If this second resolveSecret throws, its exception is not mapped to a
                    // response but wrapped by the outer catch.
                    val freshSecret = cryptoSecretUtils.resolveSecret(chain)
                    val retryRequest = cryptoSecretUtils.encryptRequest(originRequest, freshSecret)
                    val retryResponse = chain.proceed(retryRequest)
                    if (retryResponse.isSuccessful) {
                        return cryptoSecretUtils.decryptResponse(retryResponse, freshSecret)
                    }
                    // The whole retry response is closed here, and the thrown message keeps the
                    // first reply's code: "610 - invalid secret key".
                    retryResponse.close()
                    "invalid secret key"
                }
                612 -> {
                    cryptoSecretUtils.staticCryptoFlag = true
                    // The static path starts again from the unencrypted original request.
                    return staticInterceptor.intercept(chain)
                }
                else -> {
                    // The error body text, or null, goes into the message, e.g. a 403 with body
                    // "denied" yields "403 - denied".
                    error
                }
            }
            // After a 611 this call still fails; later calls get the error response from the flag
            // check.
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
