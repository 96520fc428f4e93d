package com.cytavel.startupprotect.grey

/**
 * 降级标签
 */
data class StartupGreyMessage(
    // 最小版本
    var fromVersion: String? = null,
    // 最大版本
    var toVersion: String? = null,
    // 外部控制
    var geryWrapper: GreyValueProvider? = null,
    // 默认的值
    var defaultValue: String? = null,
    // 查询对应的key
    var keyName: String? = null,
)
