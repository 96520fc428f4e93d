package com.cytavel.ads.reporter

/**
 * 上报扩展参数
 */
class ExtendParams {

    /** 页面ID **/
    var pageId: String? = null

    /** 模块ID **/
    var moduleId: String? = null

    /** 按钮名称 **/
    var buttonName: String? = null

    /** 响应的动态内容ID **/
    var contentId: String? = null

    /** 是否实时上报, 默认true **/
    var isRealTime = true

    /** 是否只上报一次 **/
    var reportOnce = true

    /** BI 扩展 **/
    var busInfo: HashMap<String, String>? = null

    /** true 时上报反馈; 默认true **/
    var reportFeedback = true


}
