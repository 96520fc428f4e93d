/*
 * Describes one payment channel: whether it is supported or installed for a Context, its minimum
 * SDK and app versions, query configs and labels keyed by string, experiments with an enabled
 * check, its Int pay type and extra parameters.
 */
package com.cytavel.allpay.init

import android.content.Context
import com.cytavel.allpay.init.entity.ChannelQueryConfig
import com.cytavel.allpay.init.entity.ExperimentSimple

interface PayChannelConfig {
    fun isSupported(context: Context): Boolean

    fun isInstalled(context: Context): Boolean

    fun getMinSdkVersion(): Int

    fun getMinAppVersion(): Int

    fun getChannelConfigs(): Map<String, ChannelQueryConfig>

    fun getChannelLabels(): Map<String, String>

    fun getChannelLabel(): String

    fun getExperiments(context: Context): Map<String, ExperimentSimple>

    fun isExperimentEnabled(context: Context, experiment: ExperimentSimple): Boolean

    fun getPayType(): Int

    fun getExtraParams(): Map<String, Any>
}
