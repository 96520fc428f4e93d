/*
 * Collects fixed strings for the user module: two keys whose values echo their constant names, and
 * route paths that all start with "/user"; the class only holds static values and cannot be
 * instantiated from outside.
 */
package com.cytavel.user.service;

/**
 * <p>Title: ServiceConstants</p>
 * <p>Description: 服务常量定义</p>
 *
 */
public class ServiceConstants {

    /**
     * As a compile-time constant, Java inlines this value into every class that reads it, so
     * changing the string needs those classes recompiled.
     */
    public static final String USER_MODULE_SERVICE_IMPL_KEY = "USERModuleServiceImplKey";

    /**
     * Second key, built the same way as the one above.
     */
    public static final String LOAD_ADVERT_SERVICE_IMPL_KEY = "LoadAdvertServiceImplKey";

    /**
     * Each route below shares the "/user" prefix.
     */
    public static final String LOGIN_PATH = "/user/login";

    public static final String MESSAGE_PATH = "/user/message";

    /**
     * Nested under MESSAGE_PATH, so it keeps the "/user/message" prefix.
     */
    public static final String MESSAGE_SETTINGS_PATH = "/user/message/settings";

    public static final String AUTONYM_FAST_PATH = "/user/autonymfast";

    /**
     * 红包页面
     */
    public static final String RED_PACKET_PATH = "/user/redPacket";

    /**
     * 我的金牌/勋章
     */
    public static final String MEDAL_HOME_PATH = "/user/medalHome";

    /**
     * 勋章详情
     */
    public static final String MEDAL_DETAIL_PATH = "/user/medalDetail";

    /**
     * 我的降落伞/优惠券
     */
    public static final String MY_COUPON_PATH = "/user/myCoupon";

    /**
     * 修改/绑定手机号
     */
    public static final String CHANGE_MOBILE_PATH = "/user/changeMobile";

    /**
     * 找回账号
     */
    public static final String FIND_ACCOUNT_PATH = "/user/findAccount";

    /**
     * 找回账号-身份验证
     */
    public static final String USER_IDENTITY_VERIFICATION_PATH = "/user/userIdentityVerification";

    /**
     * 第三方登录，解绑，绑定
     */
    public static final String THIRD_AUTH_PATH = "/user/thirdAuth";

    /**
     * Private and empty, so no instance can be made outside this class.
     */
    private ServiceConstants() {
    }
}
