/*
 * Exposes the SDK and plugin version strings as static fields for Java callers.
 */
package com.cytavel.allpay.init

object SdkVersion {
    @JvmField
    val SDK_VERSION = "1.46.2"

    @JvmField
    val PLUGIN_VERSION = "1.5.0"
}
