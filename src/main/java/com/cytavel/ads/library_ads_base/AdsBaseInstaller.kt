/*
 * Collects base ad settings through a Builder and publishes them by storing the built instance in
 * AdsBaseConfig.config. Until install runs, nothing built here is visible through that config.
 */
package com.cytavel.ads.library_ads_base

import android.app.Application
import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig
import com.cytavel.ads.library_ads_base.interfaces.IReportHelper

class AdsBaseInstaller private constructor(builder : Builder) {

    internal var hasDebug = builder.hasDebug

    internal var tag = builder.tag

    internal var application: Application = builder.application

    internal var reportHelper : IReportHelper? = builder.reportHelper

    fun install() {
        // A later install replaces whatever config an earlier one stored.
        AdsBaseConfig.config = this
    }

    class Builder {

        internal var hasDebug = false

        /**
         * Used as the tag when setTag is never called.
         */
        internal var tag = "HBAndroidMobileAds"

        /**
         * Assigned only inside build, so build must be the last step; the Builder has no separate
         * setter for it.
         */
        internal lateinit var application: Application

        internal var reportHelper : IReportHelper? = null

        fun setDebug(debug : Boolean) : Builder {
            hasDebug = debug
            return this
        }

        fun setTag(tag : String) : Builder {
            this.tag = tag
            return this
        }

        fun setReportHelper(helper: IReportHelper) : Builder {
            reportHelper = helper
            return this
        }

        fun build(application: Application): AdsBaseInstaller {
            this.application = application
            return AdsBaseInstaller(this)
        }
    }
}
