package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.Tweak

/**
 * Typed A/B switches read from a config module.
 */
interface ConfigTweaks {
    fun getBooleanTweak(keyCode: String, default: Boolean): Tweak<Boolean>

    fun getIncrementalBooleanTweak(
        keyCode: String,
        moduleCode: String,
        incrementalKeyCode: String,
        default: Boolean
    ): Tweak<Boolean>

    fun getStringTweak(keyCode: String, defaultValue: String): Tweak<String>
}
