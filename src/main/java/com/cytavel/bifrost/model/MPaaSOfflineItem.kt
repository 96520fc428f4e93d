package com.cytavel.bifrost.model

/**
 * 资源包中内容的定义
 */
data class MPaaSOfflineItem(

    /**
     * 离线包所属环境
     */
    var env: String? = null,

    /**
     * h5 id
     */
    var h5Id: String? = null,

    /**
     * h5 标题
     */
    var h5Name: String? = null,

    /**
     * 离线包版本
     */
    var version: String? = null,

    /**
     * 离线包 baseUrl
     */
    var baseUrl: String? = null,

    /**
     * 离线包的入口路径
     */
    var entryPath: String? = null,

    /**
     * 离线包地址列表
     */
    var offlineUrl: List<String>? = null,

    /**
     * 扩展字段
     */
    var extend: Map<String, String>? = null,

    )
