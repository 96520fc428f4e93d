/*
 * Registers the data-model adapter and the reporter for each requested advertiser plugin, using
 * the same key in both managers.
 */
package com.cytavel.ads.plugincore

import com.cytavel.ads.imodeladapter.HBModelAdapterManager
import com.cytavel.ads.plugincore.hello.HBHelloModelAdapter
import com.cytavel.ads.plugincore.hello.HBHelloReport
import com.cytavel.ads.plugincore.tencent.HBTencentModelAdapter
import com.cytavel.ads.plugincore.tencent.HBTencentReport
import com.cytavel.ads.reporter.HBReporterManager

object HBAdPlugin {
    const val PLUGIN_HELLO = "hello"
    const val PLUGIN_TENCENT = "tencent"

    /**
     * Names other than PLUGIN_HELLO and PLUGIN_TENCENT are ignored. A repeated name still
     * registers only once per call, e.g. create("hello", "hello") registers hello once.
     */
    fun create(vararg advertiser: String) {
        if (advertiser.contains(PLUGIN_HELLO)) {
            registerHelloPlugin()
        }
        if (advertiser.contains(PLUGIN_TENCENT)) {
            registerTencentPlugin()
        }
    }

    private fun registerHelloPlugin() {
        HBModelAdapterManager.registerDataModel(PLUGIN_HELLO, HBHelloModelAdapter)
        HBReporterManager.registerReporter(PLUGIN_HELLO, HBHelloReport)
    }

    private fun registerTencentPlugin() {
        HBModelAdapterManager.registerDataModel(PLUGIN_TENCENT, HBTencentModelAdapter)
        HBReporterManager.registerReporter(PLUGIN_TENCENT, HBTencentReport)
    }

}
