/*
 * Process-wide holder for the installed AdsBaseInstaller and the privacy checker. Until config is
 * set, debuggable and tag fall back to the defaults of a new AdsBaseInstaller.Builder, built on
 * each call, while reportHelper returns null.
 */
package com.cytavel.ads.library_ads_base.constants

import com.cytavel.ads.library_ads_base.AdsBaseInstaller
import com.cytavel.ads.library_ads_base.interfaces.IPrivacyPolicyChecker
import com.cytavel.ads.library_ads_base.interfaces.IReportHelper

object AdsBaseConfig{


    internal var config:AdsBaseInstaller? = null
    internal var privacyPolicyChecker : IPrivacyPolicyChecker? = null

    /**
     * Uses the installed config when present, otherwise the Builder default, so it never returns
     * null.
     */
    fun debuggable() = config?.hasDebug ?: AdsBaseInstaller.Builder().hasDebug

    fun tag() = config?.tag ?: AdsBaseInstaller.Builder().tag

    fun reportHelper():IReportHelper? = config?.reportHelper

}
