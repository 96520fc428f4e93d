/*
 * Converts Retrofit calls to and from JSON. For requests, the value becomes a JSONObject and
 * config's extra JSON is merged in. Blank basic fields (action, systemCode, version, token,
 * clientId, ticket, __sysTag) are then filled from the class annotation, config, NetworkManager
 * and the auth provider, and the result is wrapped in a RequestBodyProxy. For responses, Jackson
 * reads the body into the Retrofit return type, which is then treated as a HiResponse. The
 * inner_action and inner_start_time headers of the matching Response supply the action and elapsed
 * time reported to NetworkManager.callListeners, on success and on parse failure alike.
 */
package com.cytavel.networking.http.core

import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.networking.http.exception.DataErrorException
import com.cytavel.networking.util.RecommendSpotController
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.annotate.JsonSerialize
import org.codehaus.jackson.type.TypeReference
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.support.MustLogin

internal class ResponseConverterFactory(private val provider: UrlProvider, private val authInfoProvider: CommonParams, private val config: NetworkConfig) :
    Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // A new converter is made per Retrofit method and the annotations are not consulted; the
        // full Type is kept so generic return types deserialize with their type arguments.
        return JsonResponseConverter<Any>(type, provider)
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        // A missing MustLogin annotation and a false value both give false; the flag reaches
        // RequestBodyProxy as its encryptEnabled argument.
        var mustLogin = methodAnnotations.firstOrNull { it is MustLogin } as? MustLogin
        return JsonRequestConverter<Any>(provider, authInfoProvider, mustLogin?.value == true, config)
    }

    internal class JsonResponseConverter<T>(private val returnType: Type, private val provider: UrlProvider) : Converter<ResponseBody, T> {

        private val mapper: ObjectMapper =
            ObjectMapper().apply {
                // Reading is lenient: unknown properties are ignored, an empty string is read as
                // null for object-typed fields, and raw control characters inside JSON strings are
                // accepted. NON_NULL inclusion affects only writing, which this converter never
                // does.
                setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
                configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
                configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
            }

        @Throws(IOException::class)
        override fun convert(value: ResponseBody): T? {
            // Both headers are required. A missing one fails the !! with NullPointerException
            // before parsing starts, and the IOException handler below does not catch that.
            val response = InnerResponseBody.responseOf(value)
            val action = response.header("inner_action")!!
            val startTime = response.header("inner_start_time")!!
            try {
                // Overriding getType makes Jackson use the real Retrofit type instead of the
                // erased T.
                return mapper.readValue<T>(value.charStream(), object : TypeReference<T>() {
                    override fun getType(): Type {
                        return returnType
                    }
                }).apply {
                    (this as HiResponse<*>).let {
                        // True only when the header is exactly "true"; a missing header gives
                        // false.
                        it.isCache = response.header("cacheResponse")?.equals("true") ?: false
                        // Null listeners are skipped. Elapsed time is the current millisecond
                        // clock minus the start header parsed as Long; for example, start 1000 and
                        // now 1250 report 250. A non-numeric header throws NumberFormatException.
                        for (listener in NetworkManager.callListeners) {
                            if (listener == null) continue
                            listener.onResponse(
                                response,
                                provider.url(),
                                action,
                                it.code.toString(),
                                it.msg,
                                System.currentTimeMillis() - startTime.toLong()
                            )
                        }
                    }
                }
            } catch (e: IOException) {
                // Reached for Jackson's parse and mapping errors, which extend IOException, and
                // listeners get the failure with its elapsed time. Other exception types propagate
                // without reaching listeners.
                for (listener in NetworkManager.callListeners) {
                    if (listener == null) continue
                    listener.onException(
                        response.request(),
                        response,
                        provider.url(),
                        action,
                        System.currentTimeMillis() - startTime.toLong(),
                        e
                    )
                }
                Logger2.error(
                    "NetClient",
                    "action -> $action 数据解析失败"
                )
                // Callers see a DataErrorException carrying the parser's message, not the original
                // IOException.
                throw DataErrorException(e.message)
            }
        }

    }


    internal class JsonRequestConverter<T>(private val provider: UrlProvider, private val authInfoProvider: CommonParams, private val needsLogin: Boolean, private val config: NetworkConfig) :
        Converter<T, RequestBody> {

        private val mapper: ObjectMapper =
            ObjectMapper().apply {
                // Only NON_NULL matters here, leaving null properties out of the written JSON; the
                // deserialization setting is never used by this converter.
                setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
                configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            }


        @Throws(IOException::class)
        override fun convert(value: T): RequestBody? {
            try {
                // A JSONObject value is used as is, so when no extra JSON is merged, later puts
                // modify the caller's object. A String is parsed, and anything else is serialized
                // with Jackson first. Malformed JSON throws JSONException, which the IOException
                // handler below does not catch.
                var requestJson = when (value) {
                    is JSONObject -> value
                    is String -> JSONObject(value)
                    else -> JSONObject(mapper.writeValueAsString(value))
                }

                // The extension body is merged before wiring, so wiring only fills what is still
                // blank after the merge.
                config.extraJson?.let {
                    requestJson = RecommendSpotController.combineJson(requestJson, it.getExtensionBody())
                }

                autoWireBasicParameters(requestJson, value)
                // These reads come after wiring, so each key is normally present. A key is absent
                // only when wiring put a null value, which JSONObject.put treats as removing the
                // key. In that case token and clientId fall back to the same auth provider
                // getters, ticket to an empty string, and systemCode and action to empty strings
                // via optString.
                val systemCode = requestJson.optString("systemCode")
                val token =
                    if (requestJson.has("token")) requestJson.getString(
                        "token"
                    ) else authInfoProvider.getHeaderValue()
                val clientId =
                    if (requestJson.has("clientId")) requestJson.getString(
                        "clientId"
                    ) else authInfoProvider.getHeaderKey()
                val ticket =
                    if (requestJson.has("ticket")) requestJson.getString(
                        "ticket"
                    ) else ""

                val jsonBody = requestJson.toString()
                val action = requestJson.optString("action")
                // needsLogin is passed in the proxy's encryptEnabled position.
                return RequestBodyProxy(provider, token, clientId, ticket, systemCode, jsonBody, action, needsLogin)
            } catch (e: IOException) {
                // Only Jackson's IOException is wrapped; a JSONException from parsing propagates
                // unchanged.
                throw DataErrorException(e.message)
            }
        }

        /**
         * 自动注入基本参数
         */
        @Throws(JSONException::class)
        private fun autoWireBasicParameters(requestJson: JSONObject, value: T) {


            // Each default below is applied only when isParameterMissing reports the key absent or
            // empty, so a non-empty caller value always wins. Action is resolved first.
            Logger2.debug(
                "SignConverter,autoWireBasicParameter,before ", "requestJson == $requestJson"
            )

            autoWireAction(requestJson, value)

            if (isParameterMissing(
                    "systemCode",
                    requestJson
                )
            ) {
                // systemCode is filled from config.appVersion, while version below comes from
                // NetworkManager.getVersionName().
                val systemCode =  config.appVersion
                Logger2.debug(
                    "SignConverter,autoWireBasicParameter,",
                    "systemCode == $systemCode"
                )
                requestJson.put(
                    "systemCode",
                    systemCode
                )
            }

            if (isParameterMissing(
                    "version",
                    requestJson
                )
            ) {
                val version = NetworkManager.getVersionName()
                Logger2.debug(
                    "SignConverter,autoWireBasicParameter, ",
                    "version == $version"
                )
                requestJson.put(
                    "version",
                    version
                )
            }

            if (isParameterMissing(
                    "token",
                    requestJson
                )
            ) {
                val token = authInfoProvider.getHeaderValue()
                Logger2.debug(
                    "SignConverter,autoWireBasicParameter,",
                    "token ==  ***"
                )
                requestJson.put(
                    "token",
                    token
                )
            }

            if (isParameterMissing(
                    "clientId",
                    requestJson
                )
            ) {
                val clientId = authInfoProvider.getHeaderKey()
                Logger2.debug(
                    "SignConverter,autoWireBasicParameter,",
                    "clientId ==  $clientId"
                )
                requestJson.put(
                    "clientId",
                    clientId
                )
            }

            if (isParameterMissing(
                    "ticket",
                    requestJson
                )
            ) {
                // The default ticket is the auth provider's user agent value, not an empty string.
                val ticket = authInfoProvider.getUserAgentValue()
                Logger2.debug(
                    "SignConverter,autoWireBasicParameter ",
                    "ticket == ***"
                )
                requestJson.put(
                    "ticket",
                    ticket
                )
            }

            if (isParameterMissing(
                    "__sysTag",
                    requestJson
                )
            ) {
                val sysTag = config.signature
                Logger2.debug(
                    "SignConverter,autoWireBasicParameter, ",
                    "__sysTag == $sysTag"
                )
                requestJson.put(
                    "__sysTag",
                    sysTag
                )
            }

            // Debug entries are dropped outside debug mode, so the masked copy is only built then.
            if (Logger2.isDebug()) {
                Logger2.debug(
                    "NetClient,SignConverter,autoWireBasicParameter,after ",
                    "requestJson == ${JSONObject(requestJson.toString()).put("token", "***").put("ticket", "***")}"
                )
            }
        }

        @Throws(JSONException::class)
        private fun autoWireAction(requestJson: JSONObject, value: T) {
            // 参考ActionValue定义注解实体
            if (isParameterMissing(
                    "action",
                    requestJson
                )
            ) {
                // The ActionValue annotation is read from the value's runtime class, so a
                // JSONObject or String value never supplies one. Without the annotation, null is
                // put, which removes the key, and convert later reads an empty action.
                var action: String? = null
                (value as java.lang.Object).getClass().getAnnotation(ActionValue::class.java)?.let { action = it.value }
                Logger2.debug(
                    "SignConverter,autoWireBasicParameter,",
                    "action == $action"
                )
                requestJson.put(
                    "action",
                    action
                )
            }
        }

        private fun isParameterMissing(parameterKey: String, requestJson: JSONObject): Boolean {
            val needWire: Boolean

            if (requestJson.has(parameterKey)) {
                // A key that is present but empty counts as missing: {"token":""} gets the default
                // token, while {"token":"abc"} is kept and logged below.
                needWire = requestJson.optString(parameterKey).length == 0
            } else {
                needWire = true
            }

            if (!needWire) {
                Logger2.debug(
                    "SignConverter,checkJsonParameter ",
                    "parameterKey is " + parameterKey + ",value is " + requestJson.optString(
                        parameterKey
                    )
                )
            }

            return needWire
        }

    }

    companion object {
        fun create(
            provider: UrlProvider,
            authInfoProvider: CommonParams,
            config: NetworkConfig
        ): Converter.Factory {
            return ResponseConverterFactory(provider, authInfoProvider, config)
        }
    }
}
