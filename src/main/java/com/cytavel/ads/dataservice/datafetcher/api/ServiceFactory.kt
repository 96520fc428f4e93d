package com.cytavel.ads.dataservice.datafetcher.api

/**
 * The ad gateway services, built on first use: the API service from the host's ads config, the
 * download service from the default config.
 */
internal object ServiceFactory {

    val apiService: ApiService by lazy { ApiServiceInitializer() }

    val downloadService: ApiService by lazy { DownloadServiceInitializer() }
}
