/*
 * Holds the user module's setup options as one mutable, Serializable object built through named
 * constructor arguments. Every property has a default, so a caller passes only what it changes.
 * The properties cover switches for each login method, string identifiers and links, a Retrofit
 * instance, login-page drawables and @ColorInt colours for the login page and its alert.
 */
package com.cytavel.user.service.actions.model

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import retrofit2.Retrofit
import java.io.Serializable

/**
 * The Boolean switches are nullable and default to true, so null is a third value, distinct from
 * false, that any reader must handle. String options default to either an empty string or null,
 * and these two also differ. The colour fields default to 0, which as an ARGB int is fully
 * transparent black.
 */
class UserModuleInitConfig(
    /**
     * 是否需要支付宝登录  默认开启
     */
    var useAliPayLogin: Boolean? = true,
    /**
     * 是否需要微信登录  默认开启
     */
    var useWeChatLogin: Boolean? = true,
    /**
     * 是否需要第三方认证登录  默认开启
     */
    var useThirdPartyAuthLogin: Boolean? = true,
    /**
     * 是否需要显示登录问题视图  默认开启
     */
    var useLoginProblemView: Boolean? = true,
    var verificationCodeLoginAction: String? = "",
    var sendCodeLoginAction: String? = "",
    var retrofit: Retrofit? = null,
    /**
     * 租户ID
     */
    var tenantId: String? = "",
    var source: String? = "",
    /**
     * 登录协议链接（登录页）
     */
    var loginProtocolLink: String? = "",
    var loginTrackSuffix: String? = "",
    /**
     * 系统编码
     */
    var systemCode: String? = "",
    /**
     * 未读消息角标，默认开启
     */
    var showMessageBadger: Boolean? = true,

    /**
     * 登录页背景图
     */
    var headBgImage:String?=null,

    /**
     * 登录页第一次登录文本图
     */
    var headFirstLoginSloganImage:Drawable?=null,

    /**
     *登录页欢迎回来文本图
     */
    var headWelcomeSloganImage:Drawable?=null,

    /**
     * 登录页协议未勾选图片
     */
    var protocolUncheckedCircleImage:Drawable?=null,

    /**
     * 登录页协议已勾选图片
     */
    var protocolCheckedCircleImage:Drawable?=null,

    /**
     * 登录页关闭图
     */
    var topCloseImage:Drawable?=null,

    /**
     * 登录页登录按钮背景
     */
    var loginButtonBgColor:Drawable?=null,

    /**
     * 手机输入框光标颜色
     */
    var inputCursorColor:Drawable?=null,

    /**
     * 登录页协议连接颜色
     */
    @ColorInt
    var protocolLinkColor:Int =0,

    /**
     * 弹框协议连接颜色
     */
    @ColorInt
    var alertProtocolLinkColor:Int =0,

    /**
     * 弹框确认文字颜色
     */
    @ColorInt
    var alertConfirmStyleTextColor:Int =0,

    /**
     * 弹框取消文字颜色
     */
    @ColorInt
    var alertCancelStyleTextColor:Int =0,

    /**
     * 弹框确认背景颜色
     */
    @ColorInt
    var alertConfirmStyleBgColor:Int =0,

    /**
     * 弹框取消背景颜色
     */
    @ColorInt
    var alertCancelStyleBgColor:Int =0,

    var captchaLoginButtonTitle:String?=null,
    var captchaHelpUrl:String?=null,
    var showVoiceCaptcha:Boolean?=true,
    var loginLegalHint:String?=null,

    ) : Serializable {
}
