/*
 * Reads named engine services as flags or as text.
 */
package com.cytavel.library.lego.util

import com.cytavel.library.lego.EngineHolder

/**
 * 功能描述：所存环境的关闭开关
 */
internal fun isFlagEnabled(key: String): Boolean {
    // On by default: only an exact Boolean false returns false, while no engine or a non-Boolean
    // value counts as enabled.
    return EngineHolder.engine?.getServiceByName(key) as? Boolean != false
}


internal fun isFlagTrue(key: String): Boolean {
    // Off by default: only Boolean true.
    return EngineHolder.engine?.getServiceByName(key) as? Boolean == true
}

internal fun containsText(key: String, text: String?): Boolean {
    if (text.isNullOrBlank()) {
        return false
    }
    return (EngineHolder.engine?.getServiceByName(key) as? String)
            ?.contains(text)
            ?: false
}
