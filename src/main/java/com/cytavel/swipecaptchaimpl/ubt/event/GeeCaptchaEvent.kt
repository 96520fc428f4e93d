package com.cytavel.swipecaptchaimpl.ubt.event

/**
 * 滑动验证基础事件
 */
open class GeeCaptchaEvent
