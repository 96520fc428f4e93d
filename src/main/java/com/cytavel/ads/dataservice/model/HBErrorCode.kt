package com.cytavel.ads.dataservice.model

/**
 * Codes are grouped by stage but not numbered in order; check every group before adding a value to
 * avoid a duplicate.
 */
object HBErrorCode {
    // 成功
    const val SUCCESS = 0
    // 网络错误
    const val ErrorCodeNetworkError = 2
    // 加载文件失败
    const val ErrorCodeFileLoadingFailed = 5
    // 无缓存数据
    const val ErrorCodeNoCache = 8
    /**
     * Value 10 is also used between the cache and template codes, outside any group.
     */
    const val ErrorDeleteAllError = 10
    const val ErrorCodeNoTemplate = 3
    // 次数达上限
    const val ErrorCodeNoTimes = 4
    // 预缓存尺寸无效
    const val ErrorCodePreloadSizeInvalid = 15
    // 预缓存超时
    const val ErrorCodePreloadTimeout = 16
    // 广告组件渲染失败
    const val ErrorCodeRenderAdvNativeFailed = 17

    // 获取广告基本数据 start

    // 无实时数据
    const val ErrorCodeNoRealTimeData = 19
    /**
     * Value 24 is the highest of the low-numbered codes.
     */
    const val ErrorBusinessReject = 24
    // 接口数据异常
    const val ErrorCodeDataError = 6
    // 广告接口数据,返回空
    const val ErrorCodeNoData = 1
    // 获取广告基本数据 end

    // 加载参数异常 start

    // 请求参数错误,无法发起请求
    const val ErrorCodeInvalidArgument = 7
    // 第三方平台无效
    const val ErrorCodeThirdPartner_INVALID = 18
    // 加载参数异常 end

    // 解析广告数据 start

    //没有可用的素材
    const val ErrorNoMaterial = 22
    //解析广告数据异常
    const val ErrorException = 21

    //未知错误
    const val ErrorUnknown = 23

    // 解析广告数据 end

    // 广告响应超时 start

    //响应超时
    const val ErrorCodeTimeout = 20
    // 广告响应超时 end

    const val ErrorCodeUIError = 9

    // 渲染失败 start

    // 模板数据无效
    const val TEMPLATE_ERROR_INVALID_DATA = 11
    // 模板获取失败
    const val TEMPLATE_ERROR_TEMPLATE_LOAD_FAILED = 12
    // 第三方广告加载失败
    const val TEMPLATE_THIRDPARTNER_AD_LOAD_FAILED = 13
    // 渲染失败 end

    // 跳转失败 start

    // 跳转异常
    const val ErrorJumpException =  101
    // 跳转配置错误
    const val ErrorJumpConfigInvalid = 102
    // deeplink打开失败
    const val ErrorDeepLinkFailed = 103
    // 跳转小程序失败
    const val ErrorJumpWXMiniProgramFailed = 104
    // 跳转失败 end

    // 点睛原生广告相关 start

    //点睛广告服务不可用
    const val CLICK_EYE_DISABLE = 20001
    //点睛AB实验错误
    const val CLICK_EYE_AB_ERROR = 20002
    //素材不可用原因:被点击过
    const val CLICK_EYE_REASON_BY_CLICK = 20003
    //素材不可用原因:自定义
    const val CLICK_EYE_REASON_BY_CUSTOM = 20004
    // 模板不支持
    const val CLICK_EYE_TEMPLATE_NOT_SUPPORT = 20005
    // 点睛尺寸参数错误
    const val CLICK_EYE_SIZE_ERROR = 20006
    // 点睛原生广告相关 end

    //*****************************MarketAds错误码**********************************
    const val Market_ErrorParamsException = 10001
    /**
     * Market codes use the 10000 range so they cannot collide with the core or click-eye codes.
     */
    const val Market_AdsComponentLoadFailed = 10002
    const val Market_ErrorFileDownloadsFailed = 10003
    const val Market_ErrorFileDownloadsException = 10004
}
