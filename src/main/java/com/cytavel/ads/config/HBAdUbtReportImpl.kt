package com.cytavel.ads.config

import java.util.HashMap

/**
 * Reporting hooks; the custom event has an empty default body, so implementers may skip it.
 */
interface HBAdUbtReportImpl {
    /**
     * 页面组件曝光
     *
     * @param pageId 页面id
     * @param modelId 广告业务type
     * @param businessInfo 透传ext信息
     */
    fun addAdViewModelExposeEvent(pageId: String?, modelId: String?, businessInfo: HashMap<String, String>? = null)

    /**
     * 页面组件点击
     *
     * @param pageId 组件id
     * @param buttonName 触发动作
     * @param businessInfo 透传ext信息
     */
    fun addAdViewClickEvent(pageId: String?, buttonName: String?, businessInfo: HashMap<String, String>? = null)

    /**
     * 异常触发
     *
     * @param businessInfo 透传ext信息
     */
    fun addAdViewExceptionEvent(businessInfo: HashMap<String, String>?)

    /**
     * 自定义事件
     *
     * @param businessInfo 透传ext信息
     */

    fun addAdViewModelCustomEvent(
        pointId: String,
        categoryId: String,
        businessInfo: HashMap<String, String>?,
    ){}
}
