package com.cytavel.userbundle.business.wallet.homev2.model.entity

/**
 * Integer fields default to 0, which is outside the documented code ranges for businessClassify,
 * isDiversion and businessType. mainBusiness is nullable, so null and 0 are both possible.
 */
class GridData {
    /**
     * 功能GUID
     */
    var guid: String? = ""

    /**
     * 功能名
     */
    var gridName: String? = ""

    /**
     * 背景大图：内容点击标签
     */
    var bigImg: String? = ""

    /**
     * 支付宝背景大图：内容点击标签
     */
    var alipayImg: String? = ""

    /**
     * 左图
     */
    var littleImg: String? = ""

    /**
     * 中图：内容点击标签
     */
    var midImg: String? = ""

    /**
     * 深link
     */
    var deepLink: String? = ""

    /**
     * 业务分类，1：金融单驱，2：金融多驱，3：出行单驱，4：出行多驱，5：全端多驱,6：精灵多驱,7：出行试验房
     */
    var businessClassify = 0

    /**
     * 是否是实验特色区改版
     */
    var isExperimental = false

    /**
     * 是否是多业务功能 默认是空 1.是多业务"0".不是多业务
     */
    var mainBusiness: Int? = 0

    /**
     * 灰度分流 1:端内  2：支付宝端外 当不返回支付宝大图才有用到
     */
    var isDiversion = 0

    /**
     * 业务类型  1:原出行业务 2：支付宝出行业务
     */
    var businessType = 0

    /**
     * 位置顺序（埋点使用）
     */
    var position = 0

    /**
     * 埋点信息
     */
    var trackInfo: Any? = null

    /**
     * 本地角标
     */
    var localCornerMarkDTo: CornerMarkDTo? = null
}
