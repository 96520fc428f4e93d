/*
 * Builds and caches the OkHttp clients and Retrofit instances for the networking layer from one
 * process-wide singleton. init must run first: it fills the lateinit config, application context
 * and RequestCrypto, then builds the shared okHttpClient that most later clients are copied from.
 * createRetrofit and createRetrofitWithConfig either copy that client with new timeouts or put
 * together a fresh interceptor chain through buildClient or buildClientFromConfig. Every client
 * built here gets the same event-listener dispatcher and, when caching is on, the same 10 MiB disk
 * cache. Retrofit instances kept per key in retrofitMap are rebuilt, never changed in place, when
 * interceptors are added or removed.
 */
package com.cytavel.networking.http.core

import android.content.Context
import android.util.Log
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.http.core.cache.CacheInterceptor
import com.cytavel.networking.util.getSplitBarVersionName
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object NetworkManager {
    lateinit var okHttpClient: OkHttpClient
    lateinit var config: NetworkConfig
    lateinit var context: Context
    /**
     * The same dispatcher instance is set as the EventListener on every client built here, so the
     * add, remove and replace methods below act on one shared object rather than on any single
     * client.
     */
    private val eventListeners = EventListenersDispatcher()
    var cryptoEnabled:Boolean = false
    /**
     * Copy-on-write so listeners can be added while other threads iterate; add does not check for
     * duplicates, so each call to init adds config.callListener again.
     */
    val callListeners = CopyOnWriteArrayList<CallListener>()

    /**
     * Written by applyInterceptor and removeInterceptor, each of which stores a freshly built
     * Retrofit under the key instead of changing the old one.
     */
    val retrofitMap: HashMap<String, Retrofit> = HashMap()

    lateinit var requestCrypto: RequestCrypto

    /**
     * Last disk cache handed out, reused for as long as callers ask for the same directory.
     */
    private var netCache: Cache? = null

    /**
     * Synchronized so two threads building clients at once cannot each create a Cache for one
     * directory. The size is 10485760 bytes (10 × 1024 × 1024, i.e. 10 MiB). Asking for a
     * different directory replaces the remembered cache with a new one.
     */
    @Synchronized
    private fun sharedCache(cacheDir: File): Cache {
        return netCache?.takeIf { it.directory() == cacheDir } ?: Cache(cacheDir, 10485760L).also { netCache = it }
    }

    /**
     * Must be called before any other member. buildClient reads config, context and requestCrypto,
     * which is why those are assigned before okHttpClient is built.
     */
    fun init(context: Context, config: NetworkConfig) {
        this.config = config
        // Only the application context is kept, so the singleton never holds on to an Activity.
        this.context = context.applicationContext
        this.requestCrypto = RequestCrypto(context.assets, config.encryptEnabled)
        config.callListener?.let { callListeners.add(it) }
        // The flag stored is config.encryptEnabled, and that value is what reaches
        // EncryptFlagInterceptor through buildClient.
        cryptoEnabled = config.encryptEnabled
        // The shared base client gets 10-second connect and read timeouts; per-call clients copy
        // it and override them.
        okHttpClient = buildClient(cryptoEnabled, config.okHttpClient,config.logEnabled,config.cacheEnabled, 10, 10)
        com.cytavel.networking.http.core.aware.AwareManager.init(context.applicationContext)
    }

    /**
     * Reads the stored application context, so it fails if init has not run.
     */
    fun getVersionName():String{
        return getSplitBarVersionName(context)
    }

    fun addEventListener(eventListener: EventListener) {
        eventListeners.addEventListener(eventListener)
    }

    fun removeEventListener(eventListener: EventListener) {
        eventListeners.removeEventListener(eventListener)
    }

    fun replaceEventListener(eventListener: EventListener) {
        eventListeners.replaceEventListener(eventListener)
    }

    fun addCallListener(callListener: CallListener) {
        callListeners.add(callListener)
    }

    /**
     * Uses the Retrofit cached under key or, when there is none, creates one whose provider
     * returns url, then stores a copy carrying interceptor under the same key. url is only read
     * when key has no entry yet.
     */
    @JvmStatic
    fun addInterceptorToUrl(interceptor: Interceptor, key: String, url: String, isNetInterceptor: Boolean = false) {
        applyInterceptor(retrofitMap[key] ?: createRetrofit(object : UrlProvider(){
            override fun url(): String {
                return url
            }

            override fun onTestFailed() {

            }

        }), interceptor,key, isNetInterceptor)
    }

    /**
     * Rebuilds the Retrofit under key without interceptor. newBuilder copies the interceptor list,
     * so the old client stays as it was and only the map entry changes. Removal matches by equals,
     * so pass the same instance given to addInterceptorToUrl. An unknown key, or a call factory
     * that is not an OkHttpClient, does nothing.
     */
    @JvmStatic
    fun removeInterceptor(interceptor: Interceptor, key: String) {
        retrofitMap[key]?.apply {

            val client = callFactory()
            if(client is OkHttpClient) {
                val builder = client.newBuilder()
                builder.interceptors().remove(interceptor)
                retrofitMap[key] = newBuilder().callFactory(builder.build()).build()
            }
        }
    }

    /**
     * Returns silently when either argument is null; the url parameter is used as the retrofitMap
     * key, and addInterceptorToUrl passes its key here.
     */
    private fun applyInterceptor(
        retrofit: Retrofit?,
        interField: Interceptor?,
        url: String,
        isNetInterceptor: Boolean
    ) {
        if (retrofit == null || interField == null) {
            return
        }

        retrofit.callFactory()?.takeIf { it is OkHttpClient }?.apply {
            (this as OkHttpClient)
            val builder = newBuilder()
            if (isNetInterceptor) {
                builder.interceptors().add(interField)
            } else {

                // Index 0 makes interceptor the first application interceptor, so it sees each
                // request before those added by buildClient; with the flag true it is appended
                // after them instead.
                builder.interceptors()?.add(0, interField)
            }
            val client = builder.build()
            // Retrofit.newBuilder keeps the base URL, adapters and converters and swaps only the
            // call factory.
            retrofitMap[url] = retrofit.newBuilder().callFactory(client).build()
        }
    }

    /**
     * Reads config.baseUrl on every call rather than at construction, so it always shows the
     * current global config; createRetrofit uses it when given a null provider.
     */
    class DefaultRequest : UrlProvider() {

        override fun url(): String {
            return config.baseUrl;
        }

        override fun onTestFailed() {

        }

    }

    /**
     * Returns the baseUrl of the config it was built with, not the global one;
     * createRetrofitWithConfig uses it when a custom config arrives without a provider.
     */
    class ConfigUrlRequest(private val networkConfig: NetworkConfig) : UrlProvider() {
        override fun url(): String {
            return networkConfig.baseUrl
        }

        override fun onTestFailed() {
        }
    }

    /**
     * Writes into the global config, so the change is seen by everything that reads
     * config.retryEnabled, not only by the client being built.
     */
    fun setConfigFlag(retryEnabled: Boolean) {
        config?.retryEnabled = retryEnabled
    }

    /**
     * 创建不同host的retrofit实例
     */
    @JvmOverloads
    fun createRetrofit(
        urlOption: UrlProvider?,
        connectTimeout: Long = 10L,
        readTimeout: Long = 10L
    ): Retrofit {
        // A null provider falls back to DefaultRequest, so the converter reads the global
        // config.baseUrl.
        val urlProvider = orDefaultRequest(urlOption)

        // Copies the shared okHttpClient and changes only the timeouts: createRetrofit(p, 30, 60)
        // gives a 30 s connect and 60 s read timeout on the same interceptor chain.
        val clientFactory = newTimeoutClient(connectTimeout, readTimeout)
        //取自定义加密配置（如果存在）
        val cryptoConfig = urlProvider.customCryptoConfig()

        //自定义加密配置与默认不同，以自定义为准
        val requestClient =
            if (cryptoConfig != null && cryptoConfig.enabled != config.logEnabled) buildClient(
                cryptoEnabled, config.okHttpClient,
                cryptoConfig.enabled, config.cacheEnabled, connectTimeout, readTimeout
            )
            else clientFactory

        // The base URL here is always ApiConstants.baseUrl. Both coroutine Deferred and RxJava2
        // return types are supported, and responses go through ResponseConverterFactory with the
        // provider and the global common params.
        return Retrofit.Builder()
            .baseUrl(ApiConstants.baseUrl)
            .callFactory(requestClient)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ResponseConverterFactory.create(urlProvider, config.commonParams,config))
            .build()
    }


    /**
     * The copy shares the base client's interceptors, cache, connection pool and dispatcher; only
     * the timeouts, in seconds, differ.
     */
    private fun newTimeoutClient(connectTimeout: Long, readTimeout: Long): OkHttpClient {
        return okHttpClient.newBuilder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .build()
    }

    private fun orDefaultRequest(urlOption: UrlProvider?): UrlProvider {

        return if (urlOption == null) {
            DefaultRequest()
        } else {
            urlOption
        }
    }

    /**
     * Builds on baseClient or a blank builder. Application interceptors run in the order they are
     * added, so a request passes through baseClient's own interceptors, then
     * config.applicationInterceptors, EncryptFlagInterceptor, CacheInterceptor,
     * ErrorWrapInterceptor, CryptoInterceptor and config.networkInterceptors. Moving an add
     * changes which interceptors see the others' changes.
     */
    private fun buildClient(
        encryptEnabled: Boolean,
        baseClient: OkHttpClient?,
        logEnabled: Boolean,
        cacheEnable: Boolean,
        connectTimeout: Long,
        readTimeout: Long
    ): OkHttpClient {

        val builder = baseClient?.newBuilder() ?: OkHttpClient.Builder()
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)


        builder.eventListener(eventListeners);

        config.applicationInterceptors.forEach {
            builder.addInterceptor(it)
        }
        // Added as network interceptors, so they run once per network attempt after the whole
        // application chain, and not at all for responses served from cache.
        config.retryInterceptors.forEach {
            builder.addNetworkInterceptor(it)
        }


        builder.addInterceptor(EncryptFlagInterceptor(encryptEnabled))
        if (cacheEnable) {
            // Every client uses the same net_cache folder, so sharedCache returns one Cache object
            // for all of them.
            val cacheDir = File(context.cacheDir, "net_cache")
            //设置缓存目录及大小
            val cache = sharedCache(cacheDir)
            builder.cache(cache)
            builder.addInterceptor(CacheInterceptor(cache, requestCrypto))
        }

        if (config.isAddCryptoInterceptor) {
            // Added just before CryptoInterceptor, so it wraps whatever CryptoInterceptor and the
            // interceptors after it do.
            builder.addInterceptor(ErrorWrapInterceptor())
            builder.addInterceptor(
                CryptoInterceptor(
                    context,
                    config.secretUrl,
                    requestCrypto,
                    isDynamicCrypto = logEnabled
                )
            )

        }

        // Despite the list's name, these are registered as application interceptors and run after
        // the crypto ones.
        config.networkInterceptors.forEach {
            builder.addInterceptor(it)
        }
        config.debugInterceptors.forEach {
            builder.addNetworkInterceptor(it)
        }
        return builder.build()
    }

    /**
     * With no newConfig this works exactly like createRetrofit. With one, the provider defaults to
     * ConfigUrlRequest and its url() becomes the Retrofit base URL. If newConfig.okHttpClient is
     * set it is used as is, and connectTimeout and readTimeout are then ignored.
     */
    fun createRetrofitWithConfig(urlOption: UrlProvider?, connectTimeout: Long = 10L, readTimeout: Long = 10L, newConfig:NetworkConfig? = null): Retrofit {
         if(newConfig==null){
            val urlProvider = orDefaultRequest(urlOption)

            val clientFactory = newTimeoutClient(connectTimeout, readTimeout)
            //取自定义加密配置（如果存在）
            val cryptoConfig = urlProvider.customCryptoConfig()

            //自定义加密配置与默认不同，以自定义为准
            val requestClient =
                if (cryptoConfig != null && cryptoConfig.enabled != config.logEnabled) buildClient(
                    cryptoEnabled, config.okHttpClient,
                    cryptoConfig.enabled, config.cacheEnabled, connectTimeout, readTimeout
                )
                else clientFactory

            return Retrofit.Builder()
                .baseUrl(ApiConstants.baseUrl)
                .callFactory(requestClient)
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(
                    ResponseConverterFactory.create(
                        urlProvider, config.commonParams
                        ,
                        config
                    )
                )
                .build()
        }
        val urlProvider = urlOption ?: ConfigUrlRequest(newConfig)
        val requestClient = newConfig.okHttpClient?: buildClientFromConfig(newConfig, connectTimeout, readTimeout)
            // The converter still gets the global config and its commonParams, not newConfig.
            return Retrofit.Builder()
                .baseUrl(urlProvider.url())
                .callFactory(requestClient)
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ResponseConverterFactory.create(urlProvider, config.commonParams,config))
                .build()

    }

    /**
     * The config parameter hides the global field, so this.config below means the global one. Of
     * the config's interceptor lists, only applicationInterceptors are added, ahead of the
     * encrypt, cache and crypto interceptors.
     */
    private fun buildClientFromConfig(
        config: NetworkConfig,
        connectTimeout: Long = 10L,
        readTimeout: Long = 10L
    ): OkHttpClient {
        val builder = config.okHttpClient?.newBuilder() ?: OkHttpClient.Builder()


        builder.eventListener(eventListeners)
        val dns = config.dns
        // The DNS override applies only when redirectEnabled is true and a Dns is given; otherwise
        // the builder keeps its current resolver.
        if (config.redirectEnabled && dns != null) {
            builder.dns(dns)
        }
        config.executor?.apply {
            val dispatcher = Dispatcher(this)
            // The per-host limit grows with the core count: on an 8-core device, 8 × 4 = 32
            // requests at once to one host.
            dispatcher.maxRequestsPerHost = Runtime.getRuntime().availableProcessors() * 4;
            builder.dispatcher(dispatcher)
        }

        config.applicationInterceptors.forEach {
            builder.addInterceptor(it)
        }

        builder.addInterceptor(EncryptFlagInterceptor(config.encryptEnabled))
        if (config.cacheEnabled) {
            val cacheDir = File(context.cacheDir, "net_cache")
            //设置缓存目录及大小
            val cache = sharedCache(cacheDir)
            builder.cache(cache)
            // Builds a new RequestCrypto from this config's encryptEnabled instead of reusing the
            // one created in init.
            builder.addInterceptor(CacheInterceptor(cache, RequestCrypto(context.assets,config.encryptEnabled)))
        }

        // Copies this config's retry flag into the global config, so building this client also
        // changes retry behaviour for everything else that reads it.
        if (this.config.retryEnabled != config.retryEnabled) {
            setConfigFlag(config.retryEnabled)
        }

        Log.i("dddddd,", "config.isAddCryptoInterceptor is ${config.isAddCryptoInterceptor}");
        if (config.isAddCryptoInterceptor) {
            Log.i("dddddd,", "config.secretUrl is ${config.secretUrl}");
            builder.addInterceptor(ErrorWrapInterceptor())
            builder.addInterceptor(
                CryptoInterceptor(
                    context,
                    config.secretUrl,
                    RequestCrypto(context.assets,config.encryptEnabled),
                    config.logEnabled
                )
            )

        }

        // Timeouts are set last, so they override any that the config's base client carried.
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
        builder.readTimeout(readTimeout, TimeUnit.SECONDS)
        return builder.build()

    }

}
