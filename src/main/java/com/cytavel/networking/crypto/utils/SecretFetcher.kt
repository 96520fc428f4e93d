/*
 * Requests a fresh secret from secretUrl with a blocking HttpURLConnection POST, outside any
 * OkHttp chain, and returns the decrypted reply text. The body holds the fingerprint, refresh=true
 * and the stored key version; it is encrypted with crypto and signed over its plaintext. Statuses
 * 611 and 612 are thrown as dedicated exceptions. Any other failure, including failed decryption,
 * yields an empty string.
 */
package com.cytavel.networking.crypto.utils

import android.text.TextUtils
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * 默认获取秘钥工具
 *
 */
class SecretFetcher(
        val secretUrl: String,
        val crypto: RequestCrypto,
        val fingerprint: String,
        val prefs: Prefs
) {
    //获取秘钥
    @Throws(InvalidFingerprintByServerException::class, UseStaticCryptoException::class)
    fun fetchSecret(): String {
        var httpConn: HttpURLConnection? = null
        var output: DataOutputStream? = null
        var inputReader: BufferedReader? = null
        val stringBuilder = StringBuilder()
        try {
            // 请求秘钥
            val url = URL(secretUrl)
            httpConn = url.openConnection() as HttpURLConnection
            httpConn.requestMethod = "POST"
            // Timeouts are in milliseconds: 10 seconds for connecting and 10 seconds for each
            // read.
            httpConn.connectTimeout = 10000
            httpConn.readTimeout = 10000
            httpConn.useCaches = false
            httpConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
            httpConn.setRequestProperty("Accept", "application/json")
            val jsonString = JSONObject()
                    .put(CryptoSecretHelper.FINGERPRINT_FIELD, fingerprint)
                    .put(CryptoSecretHelper.REFRESH_FIELD, true)
                    .put(CryptoSecretHelper.KEY_VERSION_FIELD, prefs.getSecretVersion())
                    .toString()
            val headers = crypto.signRequest(jsonString)
            // The result of signRequest is asserted non-null, and each returned pair becomes a
            // request header.
            for ((key, value) in headers!!) {
                httpConn.setRequestProperty(key, value)
            }
            output = DataOutputStream(httpConn.outputStream)
            // writeBytes sends the low eight bits of each char of the encrypted string.
            output.writeBytes(crypto.encrypt(jsonString))
            output.flush()
            output.close()
            val responseCode = httpConn.responseCode
            // Reading responseCode sends the request. These two statuses are thrown inside the
            // try, so the catch below rethrows them as new instances.
            if (responseCode == 611) {
                throw InvalidFingerprintByServerException("invalid fingerprint by server")
            }
            if (responseCode == 612) {
                throw UseStaticCryptoException("use static crypto by server")
            }
            // getInputStream throws for statuses of 400 and above, and the catch turns that into
            // an empty result.
            val inputStream = httpConn.inputStream
            inputReader = BufferedReader(InputStreamReader(inputStream))
            var inputLine: String?
            while (inputReader.readLine().also { inputLine = it } != null) {
                // Each line is followed by '\r', so a one-line body abc reaches decrypt as abc\r.
                stringBuilder.append(inputLine).append('\r')
            }
            inputReader.close()
        } catch (t: Throwable) {
            t.printStackTrace()
            // Only the two server verdicts propagate. Every other error has already been printed
            // and falls through with whatever was read before it.
            if (t is InvalidFingerprintByServerException) {
                throw InvalidFingerprintByServerException("invalid fingerprint by server")
            }
            if (t is UseStaticCryptoException) {
                throw UseStaticCryptoException("use static crypto by server")
            }
        } finally {
            // disconnect runs on every path, including the rethrows.
            httpConn?.disconnect()
        }
        if (!TextUtils.isEmpty(stringBuilder)) {
            var responseText = stringBuilder.toString()
            try {
                // If decryption fails, an empty string is returned, as with the other failures
                // above.
                responseText = crypto.decrypt(responseText)
            } catch (t: Throwable) {
                t.printStackTrace()
                responseText = ""
            }
            return responseText
        }
        // Reached only when nothing was read, so the result is an empty string.
        return stringBuilder.toString()
    }

}
