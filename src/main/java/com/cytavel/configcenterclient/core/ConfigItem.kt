/*
 * Represents one module's configuration entry, whose raw keyValue string can be read as text,
 * number or boolean.
 */
package com.cytavel.configcenterclient.core

import com.cytavel.configcenterclient.ConfigCenterManager
import java.io.Serializable

/**
 * 配置项
 * */
data class ConfigItem(var keyCode: String, var keyType: String,
                      var keyValue: String, var actionCode: String): Serializable {

    constructor(): this("", "", "", "")

    /**
     * 表示配置项属于哪个模块
     * */
    var moduleCode: String = ""

    var keyValueMd5: String? = null

    fun valueAsString(): String {
        // Only text values pass through ConfigCenterManager's shared valueDecoder; the number and
        // boolean readers parse the raw string.
        return ConfigCenterManager.valueDecoder.decode(keyValue)
    }

    fun valueAsNumber(): Double{
        // A non-numeric value throws NumberFormatException.
        return keyValue.toDouble()
    }

    fun valueAsBool(): Boolean {
        // Returns true only for "true" in any letter case and false for anything else.
        return keyValue.toBoolean()
    }
}
