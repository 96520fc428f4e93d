/*
 * Configures the taxi module's H5 URLs. Each construction overwrites the companion's shared
 * envTag, so the companion getters follow the most recently created instance. Before any instance
 * exists, envTag is "" and the getters return production URLs.
 */
package com.cytavel.gateway.enviroment.taxi

import com.cytavel.gateway.h5.H5UrlConfig

/**
 * 环境切换创建
 */
class TaxiEnvironment(envTag: String) :
    H5UrlConfig("com.cytavel.taxi", envTag) {
    init {
        TaxiH5Provider.envTag = envTag
    }

    /**
     * Gives the ebike H5 base whatever the environment.
     */
    override fun getApiRoot(): String {
        return H5Urls.ebikeH5BaseUrl
    }

    companion object TaxiH5Provider {
        var envTag: String = ""

        /**
         * Only exact "dev", "fat", "uat" and "pre" choose a variant. For example, "uat" gives the
         * AppTaxiH5/uat/ base, while "devTest" falls through to production.
         */
        fun getH5BaseUrl(): String {
            return if (this.envTag == "dev") {
                H5Urls.taxiH5DevBase
            } else if (this.envTag == "fat") {
                H5Urls.taxiH5FatBase
            } else if (this.envTag == "uat") {
                H5Urls.taxiH5UatBase
            } else if (this.envTag == "pre") {
                H5Urls.taxiH5PreBase
            } else H5Urls.taxiH5Base
        }

        /**
         * Does not depend on envTag.
         */
        val ebikeArticleUrl: String
            get() = H5Urls.ebikeArticleUrl

        /**
         * Uses the same tag matching as getH5BaseUrl; it is recomputed on every read.
         */
        val hitchUrl: String
            get() = if (this.envTag == "dev") {
                H5Urls.hitchDevUrl
            } else if (this.envTag == "fat") {
                H5Urls.hitchFatUrl
            } else if (this.envTag == "uat") {
                H5Urls.hitchUatUrl
            } else if (this.envTag == "pre") {
                H5Urls.hitchPreUrl
            } else {
                H5Urls.hitchMainUrl
            }
    }
}
