/*
 * Collects the integer result codes of the slide-captcha flow as compile-time constants on a
 * companion object, so callers write SwipeCaptchaConst.NAME. The codes come in separate groups:
 * 101–106, 1031–1034, 1051, 2000/2001/2003 and -9999. In the code shown, only 2000 is actually
 * relied on, and MPassCaptchaService writes it as a literal instead of using this name.
 */
package com.cytavel.swipecaptchaimpl.constant

/**
 * 极验滑块显式调用常量
 */
class SwipeCaptchaConst {
    /**
     * const val values are inlined where they are used, so changing one means recompiling every
     * caller.
     */
    companion object {
        /**
         *  验证超时
         */
        const val SWIPE_CAPTCHA_VERIFICATION_TIMEOUT = 101
        /**
         *  参数错误
         */
        const val SWIPE_CAPTCHA_PARAMETER_FAILED = 102
        /**
         * 验证失败
         */
        const val SWIPE_CAPTCHA_VALIDATION_FAILED = 103
        /**
         * 链接被劫持
         */
        const val SWIPE_CAPTCHA_EXCEPTION_CLOSED = 104
        /**
         * 被更上层拦截
         */
        const val SWIPE_CAPTCHA_PASSED_BACKEND = 105
        /**
         * 网络请求失败，访问服务器异常
         */
        const val SWIPE_CAPTCHA_NETWORK_SERVICE_ERROR = 106
        /**
         * api获取失败
         */
        const val SWIPE_CAPTCHA_GET_ERROR_CODE = -9999
        /**
         * 网络请求失败
         */
        const val SWIPE_CAPTCHA_NETWORK_ERROR_CODE = 2000
        /**
         * 滑动失败
         */
        const val SWIPE_CAPTCHA_SWIPE_ERROR_CODE = 2003
        /**
         * 接口请求失败
         */
        const val SWIPE_CAPTCHA_SERVICE_ERROR = 1031
        /**
         * 参数校验错误
         */
        const val SWIPE_CAPTCHA_PARAMETER_VALIDATION_FAILED = 1032
        /**
         * 部分风险服务异常
         */
        const val SWIPE_CAPTCHA_SERVICE_EXCEPTION = 1033
        /**
         * 第三方系统异常
         */
        const val SWIPE_CAPTCHA_THIRD_PARTY_EXCEPTION = 1034
        /**
         * 风控停机
         */
        const val SWIPE_CAPTCHA_PASSED_DOWNTIME = 1051
        /**
         * 用户取消验证
         */
        const val SWIPE_CAPTCHA_USER_CANCEL_CODE = 2001

    }
}
