package com.cytavel.configcenterclient.util

import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.ConfigUtils2

/**
 * Digest of config text (MD5 hex) used to tell whether a cached A/B result still belongs to the
 * config it was worked out from, and a debug trace of key reads.
 */
object ConfigKeyCodec {
    @JvmStatic
    fun encode(text: String?): String = ConfigUtils2.md5(text)

    @JvmStatic
    fun trace(where: String, keyCode: String) {
        if (ConfigLogger.enabled) {
            ConfigLogger.debug(msg = "$where read $keyCode")
        }
    }
}
