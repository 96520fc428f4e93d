package com.cytavel.abtest.core.config

/**
 * The configuration the SDK was started with.
 */
object AbTestConfigHolder {
    const val SDK_VERSION = "1.0.0"

    @Volatile
    private var config: AbConfig? = null

    @JvmStatic
    fun setConfig(config: AbConfig?) {
        this.config = config
    }

    @JvmStatic
    fun getConfig(): AbConfig? = config

    @JvmStatic
    fun getSdkVersion(): String = SDK_VERSION
}
