/*
 * Manages the session secret for encrypted API traffic. It fetches the secret from secretUrl and
 * keeps it in prefs, stored encrypted with crypto, together with its fingerprint hash, expiry and
 * key version. resolveSecret returns the plaintext secret, which encryptRequest and
 * decryptResponse take as a parameter and use with AesCipher. The two build…Response methods turn
 * an exception into a synthetic reply on an Interceptor.Chain. refreshSecretAsync renews the
 * secret on a background thread through TokenSecretFetcher. When that refresh is rejected by the
 * server, the two synchronized flags record it; resolveSecret instead throws.
 */
package com.cytavel.networking.crypto.utils

import android.app.Application
import android.os.AsyncTask
import android.text.TextUtils
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.devicefingerprint.FingerprintManager
import com.cytavel.devicefingerprint.entity.Fingerprint
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import java.io.IOException

/*
 * @Description: 秘钥获取帮助类
 */
class CryptoSecretHelper(context: Application,
                         private val secretUrl: String,
                         private val crypto: RequestCrypto) {

    init {
        // Publishes this object as the companion instance. Kotlin runs initializers in declaration
        // order, so this happens before prefs, fingerprint and secretFetcher below are assigned.
        instance = this
    }

    val prefs: Prefs = Prefs(context)

    /**
     * Read once at construction. The fetcher below captures only its fingerprint string, so
     * reassigning this var later does not change what secretFetcher sends.
     */
    var fingerprint: Fingerprint = DeviceFingerprint.getFingerprint(context)

    var secretFetcher: TokenSecretFetcher = TokenSecretFetcher(secretUrl, crypto, fingerprint.fingerprint, prefs)

    /**
     * 获取最新秘钥信息
     */
    fun refreshSecretAsync() {
        // Seconds left until the stored expiry, treating that expiry as epoch seconds. For
        // example, an expiry 50000 s ahead is not below 43200 (12 hours), so nothing runs, while
        // 30000 s ahead triggers a refresh. A past expiry gives a negative value and always
        // refreshes.
        val criticalPoint: Long = prefs.getSecretExpired() - (System.currentTimeMillis() / 1000)
        if (criticalPoint < REFRESH_THRESHOLD_SECONDS) {
            // AsyncTask.execute runs refreshSecret on AsyncTask's shared serial executor, so the
            // caller never waits; results reach only prefs and the two flags.
            AsyncTask.execute {
                refreshSecret(this)
            }
        }
    }

    /**
     * 清除秘钥
     */
    fun clearSecret() {
        // With an empty secret, the next resolveSecret fetches a new one over the chain. Expiry,
        // hash and version are left as they are, so that request still sends the old key version.
        prefs.setSecret("")
    }

    /**
     * 获取秘钥
     */
    @Throws(InvalidFingerprintException::class, InvalidSecretException::class,
            InvalidFingerprintByServerException::class, UseStaticCryptoException::class, IOException::class)
    fun resolveSecret(chain: Interceptor.Chain): String {
        // When a secret is stored, it is kept encrypted with crypto, so it is decrypted on each
        // call and no network request is made.
        val encryptedSecret = prefs.getSecret()
        if (!TextUtils.isEmpty(encryptedSecret)) {
            return crypto.decrypt(encryptedSecret)
        }
        // No secret can be requested without a fingerprint, so this fails before any body is
        // built.
        if (TextUtils.isEmpty(fingerprint.fingerprint)) {
            throw InvalidFingerprintException("get invalid fingerprint from sdk")
        }
        val keyVersion = prefs.getSecretVersion()
        var jsonString = JSONObject()
                .put(FINGERPRINT_FIELD, fingerprint.fingerprint)
                .put(KEY_VERSION_FIELD, keyVersion)
                .toString()
        // When the fingerprint SDK holds a valid cached token, the body is rebuilt with
        // hello_token added; otherwise only fingerprint and key-version are sent.
        if (FingerprintManager.hasValidCachedToken()) {
            jsonString = JSONObject()
                    .put(FINGERPRINT_FIELD, fingerprint.fingerprint)
                    .put(HELLO_TOKEN_FIELD, FingerprintManager.getToken())
                    .put(KEY_VERSION_FIELD, keyVersion)
                    .toString()
        }
        val requestBuilder = Request.Builder().url(secretUrl)
        // Signature headers are computed over the plaintext JSON, while the body carries
        // crypto.encrypt of the same text.
        val headers = crypto.signRequest(jsonString)
        for ((key, value) in headers) {
            requestBuilder.header(key, value)
        }
        // Sending through chain.proceed keeps the secret request inside the current OkHttp chain,
        // so interceptors after this one see it too.
        val response = chain.proceed(requestBuilder
                .post(RequestBody.create(getMediaType(), crypto.encrypt(jsonString)))
                .build())
        val responseCode = response.code()
        // Statuses 611 and 612 become dedicated exceptions, and the response is closed first so
        // its connection is released.
        if (responseCode == 611) {
            response.close()
            throw InvalidFingerprintByServerException("invalid fingerprint by server")
        }
        if (responseCode == 612) {
            response.close()
            throw UseStaticCryptoException("use static crypto by server")
        }
        val responseBody = response.body()
        // string() reads the whole body and can be consumed only once, so the text is used from
        // here on.
        val responseBodyString = responseBody?.string()
        if (responseBody == null || TextUtils.isEmpty(responseBodyString)) {
            throw InvalidSecretException("get invalid secret from server")
        }
        // The reply body is encrypted with crypto. A body that is not JSON, or that lacks an
        // integer code, throws JSONException here, outside the try below.
        val decryptResponse = crypto.decrypt(responseBodyString!!)
        val responseBodyJson = JSONObject(decryptResponse!!)
        if (responseBodyJson.getInt(CODE_FIELD) != 0) {
            throw InvalidSecretException("get invalid secret from server")
        }
        try {
            val data = responseBodyJson.getJSONObject(DATA_FIELD)
            val secret = data.getString(KEY_FIELD)
            val fingerprintHash = data.getString(FINGERPRINT_HASH_FIELD)
            // Expiry is optional in this reply; when it is missing, the stored value is kept.
            // refreshSecret, by contrast, requires it.
            val secretExpired = if (data.has(EXPIRED_FIELD)) data.getLong(EXPIRED_FIELD) else prefs.getSecretExpired()
            val secretVersion = data.getString(KEY_VERSION_FIELD)
            // All four values are written in one edit and committed together. The secret is stored
            // encrypted but returned to the caller in plain text.
            prefs.edit()
                    .setSecret(crypto.encrypt(secret))
                    .setFingerprintHash(fingerprintHash)
                    .setSecretExpired(secretExpired)
                    .setSecretVersion(secretVersion)
                    .commit()
            return secret
        } catch (e: Exception) {
            // A missing field, an encryption error or a storage error is reported uniformly as
            // InvalidSecretException.
            throw InvalidSecretException("get invalid secret from server")
        }
    }

    /**
     * 对请求进行加密
     */
    fun encryptRequest(req: Request, secret: String): Request {
        // 加密
        val reqBody = req.tag(String::class.java)!!
        // The plaintext comes from the request's String tag, not its RequestBody, so the request
        // must carry the JSON text as a tag; it is AES-encrypted with the session secret.
        val encryptedReq = AesCipher.encrypt(reqBody, secret)
        // Hash and version come from the last stored secret, so resolveSecret or a refresh must
        // have saved them before this call.
        val fingerprintHash = prefs.getFingerprintHash()
        val secretVersion = prefs.getSecretVersion()
        val newReqBuilder = req.newBuilder()
        // As in resolveSecret, the signature headers cover the plaintext, not the encrypted body.
        val headers = crypto.signRequest(reqBody)
        for ((key, value) in headers) {
            newReqBuilder.header(key, value)
        }
        // The request always becomes a POST with the encrypted body; newBuilder keeps its url and
        // other headers.
        return newReqBuilder
                .header(FINGERPRINT_HASH_FIELD, fingerprintHash!!)
                .header(KEY_VERSION_FIELD, secretVersion!!)
                .post(RequestBody.create(getMediaType(), encryptedReq))
                .build()
    }

    /**
     * 解密响应
     */
    @Throws(IOException::class)
    fun decryptResponse(response: Response, secret: String): Response {
        // 解密
        val encryptedRespBody = response.body()!!.string()
        // string() consumes the original body. The new response keeps the original status and
        // headers but carries the AES-decrypted text typed as JSON.
        return response.newBuilder()
                .body(ResponseBody.create(getMediaType(), AesCipher.decrypt(encryptedRespBody, secret)))
                .build()
    }

    /**
     * 返回客户端错误码
     */
    fun buildErrorResponse(chain: Interceptor.Chain, e: Exception): Response {
        val request = chain.request()
        val time = System.currentTimeMillis()
        // Falls back to a fixed text when the exception has no message, so msg is never empty.
        val msg = if (TextUtils.isEmpty(e.message)) "unknow error" else "" + e.message

        val jsonObject = JSONObject()
        jsonObject.put("code", -10010)
        jsonObject.put("msg", msg)
        // The reply is a synthetic HTTP 200, so callers learn of the failure from code -10010 in
        // the JSON body, not from the status; inner_start_time records when the reply was built.
        return Response.Builder()
                .protocol(Protocol.HTTP_1_1)
                .header("inner_start_time", time.toString())
                .body(ResponseBody.create(getMediaType(), jsonObject.toString()))
                .request(request)
                .message(msg)
                .code(200).build()
    }

    /**
     * 网络出错
     */
    fun buildNetworkErrorResponse(chain: Interceptor.Chain, e: Exception): Response {
        val request = chain.request()
        val time = System.currentTimeMillis()
        val msg = if (TextUtils.isEmpty(e.message)) "unknow error" else "" + e.message

        val jsonObject = JSONObject()
        // Same shape as buildErrorResponse; only the body code, -10011, sets this reply apart.
        jsonObject.put("code", -10011)
        jsonObject.put("msg", msg)
        return Response.Builder()
                .protocol(Protocol.HTTP_1_1)
                .header("inner_start_time", time.toString())
                .body(ResponseBody.create(getMediaType(), jsonObject.toString()))
                .request(request)
                .message(msg)
                .code(200).build()
    }

    // 服务端是否判定 Fingerprint 无效的状态
    @set:Synchronized
    @get:Synchronized
    var invalidFingerprintFlag = false

    // 设置是否使用静态加密的状态
    @set:Synchronized
    @get:Synchronized
    var staticCryptoFlag = false

    companion object {
        const val SECRET_DEV = "secretdev"

        // 秘钥到期前的刷新阈值，单位秒
        const val REFRESH_THRESHOLD_SECONDS = 43200

        const val DATA_FIELD = "data"
        const val KEY_FIELD = "key"
        const val KEY_VERSION_FIELD = "key-version"
        const val FINGERPRINT_HASH_FIELD = "fingerprint-hash"
        const val HELLO_TOKEN_FIELD = "hello_token"
        const val FINGERPRINT_FIELD = "fingerprint"
        const val EXPIRED_FIELD = "expired"
        const val MSG_FIELD = "msg"
        const val CODE_FIELD = "code"
        const val REFRESH_FIELD = "refresh"

        private val MEDIA_TYPE: MediaType = MediaType.get("application/json; charset=UTF-8")

        /**
         * Holds the most recently constructed helper, or whatever setInstance stored last; it may
         * be null.
         */
        private var instance: CryptoSecretHelper? = null

        /**
         * 获取秘钥帮助实例
         */
        fun getInstance(): CryptoSecretHelper? {
            return instance
        }

        /**
         * 设置单例
         */
        fun setInstance(secretHelper: CryptoSecretHelper?) {
            instance = secretHelper
        }

        /**
         * 获取 JSON 媒体类型
         */
        fun getMediaType(): MediaType = MEDIA_TYPE

        /**
         * 刷新秘钥内容
         */
        private fun refreshSecret(fetcher: CryptoSecretHelper) {
            var response = ""
            try {
                // fetchSecret returns already-decrypted JSON, or an empty string after a network,
                // status or decryption failure. Only the two server verdicts arrive as exceptions,
                // and they become flags here.
                response = fetcher.secretFetcher.fetchSecret()
            } catch (e: InvalidFingerprintByServerException) {
                fetcher.invalidFingerprintFlag = true
                return
            } catch (e: UseStaticCryptoException) {
                fetcher.staticCryptoFlag = true
                return
            }

            // An empty result leaves the stored secret, hash, expiry and version untouched.
            if (TextUtils.isEmpty(response)) {
                return
            }
            try {
                val responseBodyJson = JSONObject(response)
                if (responseBodyJson.getInt(CODE_FIELD) != 0) {
                    return
                }
                val data = responseBodyJson.getJSONObject(DATA_FIELD)
                val secret = data.getString(KEY_FIELD)
                val fingerprintHash = data.getString(FINGERPRINT_HASH_FIELD)
                // Unlike resolveSecret, expired is required here: if it is missing, getLong throws
                // and the whole update is skipped.
                val secretExpired = data.getLong(EXPIRED_FIELD)
                val secretVersion = data.getString(KEY_VERSION_FIELD)
                fetcher.prefs
                        .edit()
                        .setSecret(fetcher.crypto.encrypt(secret))
                        .setFingerprintHash(fingerprintHash)
                        .setSecretExpired(secretExpired)
                        .setSecretVersion(secretVersion)
                        .commit()
            } catch (t: Throwable) {
                // Parse and storage errors are only printed, so a failed refresh keeps the current
                // secret.
                t.printStackTrace()
            }
        }
    }
}
