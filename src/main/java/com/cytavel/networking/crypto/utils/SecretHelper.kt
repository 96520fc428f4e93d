/*
 * Obtains, caches and refreshes the shared secret used to encrypt request bodies and decrypt
 * responses on an OkHttp interceptor chain. fetchSecret returns the cached secret from Prefs,
 * which is stored encrypted with RequestCrypto. Otherwise it registers the device fingerprint with
 * secretUrl through chain.proceed and caches the server's key, fingerprint hash, expiry and
 * version. checkSecretIsExpired does a similar refresh on a background task through SecretFetcher
 * and turns two server outcomes into the synchronized flags. The invalid-response builders produce
 * local JSON error replies instead of throwing.
 */
package com.cytavel.networking.crypto.utils

import android.app.Application
import android.os.AsyncTask
import android.text.TextUtils

import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.devicefingerprint.entity.Fingerprint
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException

import java.io.IOException
import java.net.HttpURLConnection

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

import org.json.JSONObject

class SecretHelper(
    context: Application, private val secretUrl: String, private val crypto: RequestCrypto
) {

    companion object {
        const val TAG = "secretdev"
        val mediaType: MediaType = MediaType.get("application/json; charset=UTF-8")
        const val KEY_MESSAGE = "msg"
        const val KEY_CODE = "code"
        const val KEY_DATA = "data"
        const val KEY_SECRET = "key"
        const val KEY_FINGERPRINT = "fingerprint"
        const val KEY_VERSION = "key-version"
        const val KEY_SECRET_REFRESH = "refresh"
        const val KEY_FINGERPRINT_HASH = "fingerprint-hash"
        const val KEY_EXPIRED = "expired"

        //时间间隔(单位为秒) 服务端返回expired字段小于(当前时间+12小时)则认为该key过期.
        const val DURATION_SECRET_INVALID = 60 * 60 * 12
        /**
         * Null until the first SecretHelper is constructed, and each later construction replaces
         * it.
         */
        var instance: SecretHelper? = null
    }

    /**
     * The background refresh writes these flags while other threads may read them, hence the
     * synchronized accessors. Nothing in this class ever sets either flag back to false.
     */
    @get:Synchronized @set:Synchronized var isSwitchStaticCrypto = false
    @get:Synchronized @set:Synchronized var isFingerprintMarkInvalidByServer = false

    val prefs: Prefs = Prefs(context)
    var secretChecker: SecretFetcher
    var fp: Fingerprint = DeviceFingerprint.getFingerprint(context)

    init {

        instance = this

        // The fetcher receives the fingerprint value read at this moment, along with the same
        // Prefs instance the helper uses.
        secretChecker =
            SecretFetcher(
                secretUrl, crypto, fp.getFingerprint(), prefs
            )
    }

    /**
     * Example: with now at 1,000,000 s and a stored expiry of 1,030,000 s, the gap of 30,000 is
     * under 43,200, so a refresh starts. A never-stored expiry of 0 always yields a negative gap
     * and refreshes. The caller returns at once because the work runs on AsyncTask's executor.
     */
    fun checkSecretIsExpired() {
        val expiredInSeconds: Long = prefs.getSecretExpired()
        // < 当前时间+12h
        if (expiredInSeconds - System.currentTimeMillis() / 1000 < DURATION_SECRET_INVALID) {

            AsyncTask.execute {
                // Stays empty when the fetch throws one of the two caught exceptions, so the
                // isEmpty check ends the task right after the flag is set.
                var secret: String? = ""
                try {
                    secret = secretChecker.fetchSecret()
                } catch (e: InvalidFingerprintByServerException) {
                    isFingerprintMarkInvalidByServer = true
                } catch (e: UseStaticCryptoException) {
                    isSwitchStaticCrypto = true
                }
                if (TextUtils.isEmpty(secret)) {
                    return@execute
                }
                try {
                    // The reply must be JSON with code 0 and a data object holding key,
                    // fingerprint-hash, expired and key-version. A nonzero code or any missing
                    // field leaves the stored values unchanged.
                    val o = JSONObject(secret)
                    val code = o.getInt(KEY_CODE)
                    if (code != 0) {
                        return@execute
                    }
                    val data = o.getJSONObject(KEY_DATA)
                    val secretKey: String = data.getString(KEY_SECRET)
                    val fingerprintHash: String = data.getString(KEY_FINGERPRINT_HASH)
                    val expiredNewInSeconds: Long = data.getLong(KEY_EXPIRED)
                    val keyVersion: String = data.getString(KEY_VERSION)
                    // The key is stored encrypted with RequestCrypto, which matches how
                    // fetchSecret decrypts the cached value.
                    prefs.edit()
                        .setSecret(crypto.encrypt(secretKey))
                        .setFingerprintHash(fingerprintHash)
                        .setSecretExpired(expiredNewInSeconds)
                        .setSecretVersion(keyVersion)
                        .commit()
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }
    }

    /**
     * Only the secret is emptied. The hash, expiry and version stay, so the next fetchSecret
     * registers again and sends the old version.
     */
    fun clearSecret() {
        prefs.setSecret("")
    }

    @Throws(
        InvalidSecretException::class,
        InvalidFingerprintByServerException::class,
        InvalidFingerprintException::class,
        UseStaticCryptoException::class,
        IOException::class
    )
    fun fetchSecret(chain: Interceptor.Chain): String {
        // A non-empty cached value skips the network entirely. It is decrypted with RequestCrypto
        // because both writers store it encrypted.
        var secret = prefs.getSecret()
        if (!TextUtils.isEmpty(secret)) {
            return crypto.decrypt(secret)
        }
        // Registration needs a fingerprint, so an empty one fails before any request is built.
        if (TextUtils.isEmpty(fp.getFingerprint())) {
            throw InvalidFingerprintException("get invalid fingerprint from sdk")
        }
        val secretVersion: String = prefs.getSecretVersion()
        val reqBodyForRegister: String = JSONObject()
            .put(KEY_FINGERPRINT, fp.getFingerprint())
            .put(KEY_VERSION, secretVersion)
            .toString()
        val builder = Request.Builder().url(secretUrl)
        // The signature headers are computed over the plaintext JSON, while the body actually sent
        // is its RequestCrypto encryption.
        val headers: Map<String, String> = crypto.signRequest(reqBodyForRegister)
        for ((key, value) in headers) {
            builder.header(key, value)
        }
        val request: Request = builder.post(
                RequestBody.create(mediaType, crypto.encrypt(reqBodyForRegister))
            )
            .build()
        // The registration goes down the same interceptor chain as the caller's request.
        val response: Response = chain.proceed(request)
        // Status 611 and 612 map to the two dedicated exceptions. The response is closed first
        // because its body is never read on these paths.
        if (response.code() == 611) {
            response.close()
            throw InvalidFingerprintByServerException("invalid fingerprint by server")
        } else if (response.code() == 612) {
            response.close()
            throw UseStaticCryptoException("use static crypto by server")
        }
        val body = response.body()
        val bodyString: String? = body?.string()
        // The body is read only once, into bodyString. A missing body or empty text both end in
        // InvalidSecretException.
        if (response.body() == null || TextUtils.isEmpty(bodyString)) {
            throw InvalidSecretException("get invalid secret from server")
        }
        //解密数据
        secret = crypto.decrypt(bodyString!!)
        val secretJson = JSONObject(secret)
        val code = secretJson.getInt(KEY_CODE)
        if (code != 0) {
            throw InvalidSecretException("get invalid secret from server")
        }

        try {
            val dataJson = secretJson.getJSONObject(KEY_DATA)
            val secretData: String = dataJson.getString(KEY_SECRET)
            val fingerprintHash: String = dataJson.getString(KEY_FINGERPRINT_HASH)
            // When the reply omits expired, the previously stored expiry is kept, and that value
            // is 0 on a first registration.
            val expiredInSeconds: Long = if (dataJson.has(KEY_EXPIRED)) dataJson.getLong(
                KEY_EXPIRED
            ) else prefs.getSecretExpired()
            val secretVersion: String = dataJson.getString(KEY_VERSION)

            //缓存新secret 过期时间 版本等信息
            prefs.edit()
                .setSecret(crypto.encrypt(secretData))
                .setFingerprintHash(fingerprintHash)
                .setSecretExpired(expiredInSeconds)
                .setSecretVersion(secretVersion)
                .commit()
            // The caller gets the plaintext secret while its encrypted form is cached. Any JSON
            // error inside data becomes InvalidSecretException before anything is cached.
            return secretData
        } catch (e: Exception) {
            throw InvalidSecretException("get invalid secret from server")
        }
    }

    fun encryptRequest(request: Request, secret: String): Request {
        //加密当前请求中的body 并添加签名头
        val reqBody = request.tag(String::class.java) as String
        val encryptedBody = AesCipher.encrypt(reqBody, secret)
        val fingerprintHash: String = prefs.getFingerprintHash()
        val secretVersion: String = prefs.getSecretVersion()
        val builder = request.newBuilder()
        // Signature headers cover the plaintext body, while the fingerprint-hash and key-version
        // headers carry the values cached alongside the secret.
        val signHeaders: Map<String, String> = crypto.signRequest(reqBody)
        for (entry in signHeaders.entries) {
            builder.header(entry.key, entry.value)
        }
        builder.header(KEY_FINGERPRINT_HASH, fingerprintHash)
        builder.header(KEY_VERSION, secretVersion)
        // The rebuilt request is always a POST of the encrypted body, whatever method the original
        // request used.
        return builder.post(RequestBody.create(mediaType, encryptedBody))
            .build()
    }

    @Throws(IOException::class)
    fun decryptResponse(response: Response, secret: String): Response {
        //解密响应体body
        val resp = response.body()?.string()
        //解密数据
        val decryptedData = AesCipher.decrypt(resp!!, secret)
        // Status and headers of the original response are kept, and only the body is replaced by
        // its AES decryption, served as JSON.
        return response.newBuilder()
            .body(ResponseBody.create(mediaType, decryptedData))
            .build()
    }

    /**
     * Builds a reply locally with no network call: HTTP 200 carrying JSON code -10010 and the
     * exception message. When the exception has no message, "unknow error" is used.
     */
    fun invalidFingerprintResponse(chain: Interceptor.Chain, e: Exception): Response {
        //无法拿到指纹，构造对应错误码的响应
        val request: Request = chain.request()
        // The inner_start_time header carries the current time in milliseconds as text.
        val nowTimeMillisString = System.currentTimeMillis().toString()
        var message = "unknow error"
        if (!TextUtils.isEmpty(e.message)) {
            message = "" + e.message
        }
        val invalidSecretJson = JSONObject()
        invalidSecretJson.put(KEY_CODE, -10010)
        invalidSecretJson.put(KEY_MESSAGE, message)
        return Response.Builder()
            .protocol(Protocol.HTTP_1_1)
            .header("inner_start_time", nowTimeMillisString)
            .body(ResponseBody.create(mediaType, invalidSecretJson.toString()))
            .request(request)
            .message(message)
            .code(HttpURLConnection.HTTP_OK)
            .build()
    }

    /**
     * Same shape as invalidFingerprintResponse but with code -10011. The message also fills the
     * HTTP status message.
     */
    fun invalidSecretResponse(chain: Interceptor.Chain, e: Exception): Response {
        // 拼接错误信息，构造对应错误码的响应
        val request: Request = chain.request()
        val nowTimeMillisString = System.currentTimeMillis().toString()
        var message = "unknow error"
        if (!TextUtils.isEmpty(e.message)) {
            message = "" + e.message
        }
        val invalidSecretJson = JSONObject()
        invalidSecretJson.put(KEY_CODE, -10011)
        invalidSecretJson.put(KEY_MESSAGE, message)
        return Response.Builder()
            .protocol(Protocol.HTTP_1_1)
            .header("inner_start_time", nowTimeMillisString)
            .body(ResponseBody.create(mediaType, invalidSecretJson.toString()))
            .request(request)
            .message(message)
            .code(HttpURLConnection.HTTP_OK)
            .build()
    }
}
