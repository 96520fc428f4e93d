package com.cytavel.userbundle.business.wallet.homev2.model.entity

/**
 * 组件GridSpotLight
 */
class GridSpotLightDTO {
    /**
     * 主键编码
     */
    var guid: String? = ""

    /**
     * 精灵标签
     */
    var spotLightName: String? = ""

    /**
     * 功能编码
     */
    var gridGuid: String? = ""

    /**
     * 功能名称
     */
    var gridName: String? = ""

    /**
     * 功能模块关键字
     */
    var moduleKey: String? = null

    /**
     * 优先级
     */
    var priority:Int? = null

    /**
     * 资源类型 1：文本，2：动态资源，3：Lottie
     */
    var spotType:Int? = null

    /**
     * 动态资源地址
     */
    var gridUrl: String? = ""

    /**
     * 静态资源地址
     */
    var imgPath: String? = ""

    /**
     * 精灵资源格式，eg:png, gif, 空字符串代表text类型
     */
    var suffix: String? = ""
}
