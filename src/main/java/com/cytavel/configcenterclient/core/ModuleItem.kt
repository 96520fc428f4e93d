/*
 * Describes a module's configuration snapshot: its versions, sign and list of ConfigItems.
 */
package com.cytavel.configcenterclient.core

import java.io.Serializable

/**
 * 模块配置信息
 * */
data class ModuleItem(
    var moduleCode: String = "",
    var appVersion: String = "",
    var dataVersion: Int,
    var sign: String? = null,
    var data: List<ConfigItem>?
) : Serializable {

    constructor() : this("", "", 0, null, null)

    /**
     * This constructor sets data to an empty list, while the no-argument constructor leaves it
     * null.
     */
    constructor(moduleCode: String, appVersion: String, dataVersion: Int, sign: String?) : this(moduleCode, appVersion, dataVersion, sign, emptyList())

}
