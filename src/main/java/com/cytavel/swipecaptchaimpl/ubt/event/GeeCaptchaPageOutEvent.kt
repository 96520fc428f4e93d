package com.cytavel.swipecaptchaimpl.ubt.event

/**
 * 滑动验证曝光自定义移出页面事件
 * 
 * @property categoryId 对应页面的categoryId，默认为"risk"
 * @property pageId 对应页面的pageId，默认为"risk_captcha_user_data"
 */
class GeeCaptchaPageOutEvent (
    var categoryId: String = "risk",
    var pageId: String = "risk_captcha_user_data",
    var moduleId:String = "" ,
    var contentId:String = "",
    var exposureTimes:Int = 1
): GeeCaptchaEvent()
