package com.cytavel.allpay.init

import android.content.Context
import com.cytavel.allpay.init.entity.ChannelQueryConfig
import com.cytavel.allpay.init.entity.ExperimentSimple

/**
 * A pay provider as a host app hands one to the pay module (the app itself sets none): every
 * channel supported and installed, no minimum app version, no channel configs, the given extra
 * parameters.
 */
class PlainPayProvider(private val extraParams: Map<String, Any> = emptyMap()) : PayChannelConfig {
    override fun isSupported(context: Context) = true
    override fun isInstalled(context: Context) = true
    override fun getMinSdkVersion() = 5
    override fun getMinAppVersion() = 0
    override fun getChannelConfigs() = emptyMap<String, ChannelQueryConfig>()
    override fun getChannelLabels() = emptyMap<String, String>()
    override fun getChannelLabel() = ""
    override fun getExperiments(context: Context) = emptyMap<String, ExperimentSimple>()
    override fun isExperimentEnabled(context: Context, experiment: ExperimentSimple) = false
    override fun getPayType() = 0
    override fun getExtraParams() = extraParams
}
