package com.cytavel.networking.http.core

import com.cytavel.library.encrypt.RequestCrypto
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Holds the plain JSON in json while body may be swapped for an encrypted or custom body; all
 * output comes from body.
 */
class RequestBodyProxy(val provider: UrlProvider, val token: String?, val clientId: String?, val ticket: String?, val systemCode: String?, val json: String, val action: String?, val encryptEnabled: Boolean = false) :
    RequestBody() {

    private var body: RequestBody = RequestBody.create(MEDIA_TYPE, json)

    fun encrypt(requestCrypto: RequestCrypto) {
        // Replaces the plain body with the encrypted text; json itself stays plain.
        body = RequestBody.create(MEDIA_TYPE, requestCrypto.encrypt(json))
    }

    fun setBody(requestBody: RequestBody) {
        body = requestBody
    }

    override fun contentType(): MediaType? = body.contentType()

    /**
     * contentType and length come from the current body, so they follow any encrypt or setBody
     * call.
     */
    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) = body.writeTo(sink)

    @Throws(IOException::class)
    override fun contentLength() = body.contentLength()
}
