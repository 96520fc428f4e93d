/*
 * Holds one corner badge for a grid function: its own guid, the module and grid it belongs to,
 * image URLs, priority, status, and start and end dates kept as strings. resourceType picks the
 * badge kind; per the field notes, text is set only for dynamic badges and algorithmBusinessType
 * only for algorithm badges.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

/**
 * 角标数据
 */
class CornerMarkDTo {
    var attributeSet: Any? = null
    /**
     * 角标的唯一编码
     */
    var guid: String? = ""

    /**
     * 精灵模块标志
     */
    var moduleKey: String? = ""

    /**
     * 功能编号
     */
    var gridGuid: String? = ""

    /**
     * 功能名字
     */
    var gridName: String? = ""

    /**
     * 角标图片地址
     */
    var cornerMarkUrl: String? = ""

    /**
     * 中角色图片地址
     */
    var midIconUrl: String? = ""

    /**
     * 优先级
     */
    var priority: Int? = 0

    /**
     * 角标状态
     */
    var status: Int? = 0

    /**
     * 开始日期
     */
    var startDate: String? = ""

    /**
     * 结束日期
     */
    var endDate: String? = ""

    /**
     * 角标动态角标文案，当非动态角标时,为空
     */
    var text: String? = ""

    /**
     * 算法业务类型, 当算法角标,非算法角标时为空
     */
    var algorithmBusinessType: String? = ""

    /**
     * 角标内容
     */
    var cornerContent: String? = ""

    /**
     * 业务类型（1：普通角标，2：优先级角标，3：动态角标，4：算法角标）
     */
    var resourceType: Int? = 0

    /**
     * These constants match resourceType values 1 to 4, so compare against them instead of raw
     * numbers.
     */
    companion object {
        /**
         * 角标类型-普通角标
         */
        const val BADGETYPE_NORMAL = 1

        /**
         * 角标类型-优先级角标
         */
        const val BADGETYPE_PRIORITY = 2

        /**
         * 角标类型-动态角标
         */
        const val BADGETYPE_DYNAMIC = 3

        /**
         * 角标类型-算法角标
         */
        const val BADGETYPE_ALGORITHM = 4
    }
}
