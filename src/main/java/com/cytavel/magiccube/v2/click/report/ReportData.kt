package com.cytavel.magiccube.v2.click.report

/**
 * Tracking fields read by the reporter; string fields use empty strings rather than null when
 * absent.
 */
interface ReportData {

    /** 埋点类型，取值为 TYPE_NONE、TYPE_CLICK 或 TYPE_EXPOSE */
    fun getTrackType(): Int

    /** 埋点-页面ID */
    val pid: String

    /** 埋点-组件ID */
    val cid: String

    /** 埋点-元素标识 */
    val buttonName: String

    /** 埋点-事件ID */
    val eid: String

    /** 埋点扩展字段 */
    val busInfo: HashMap<String, String>

    /** 埋点数据来源 */
    val source: String?

    /** 埋点-内容ID */
    val mid: String

    /** 曝光次数 */
    val exposureTimes: Int

    /** 创意ID */
    val ctid: String

    /**
     * Values returned by getTrackType must be one of these constants.
     */
    companion object {

        /** 埋点类型--空 */
        const val TYPE_NONE = 0

        /** 埋点类型--点击 */
        const val TYPE_CLICK = 1

        /** 埋点类型--曝光 */
        const val TYPE_EXPOSE = 2
    }
}
