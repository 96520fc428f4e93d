/*
 * Builds the styled consent text shown before each login method, wraps it in a dialog, and opens
 * the agreement pages its links point to. A build method returns a SpannableStringBuilder,
 * createAgreementView puts it in a TextView that passes taps to the click spans, and
 * createAgreementDialog wraps that view with agree and disagree buttons, so callers go build, then
 * view, then dialog. Tapping a link runs one of the private span classes, which route to
 * openCarrierAgreement or openLoginProtocol. Link colors and button styles come from
 * UserModuleConfigHolder when a config is present.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.util.spannablestring.SpanBuilder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.userbundle.url.JourneyUrlUtils
import com.cytavel.userbundle.utils.UserModuleConfigHolder

/**
 * 登录协议工具类
 * 负责协议文本构建、弹窗创建、protocol 打开
 */
object LoginProtocolHelper {

    /** 本机号码校验协议 span */
    private class CarrierProtocolSpan(
        private val context: Context,
        private val platformType: String?,
        color: Int
    ) : CommonClickSpan(context, color) {
        override fun onClick(view: View) {
            // A null platform type becomes an empty string, which openCarrierAgreement treats like
            // any unknown code.
            openCarrierAgreement(context, platformType ?: "")
        }
    }

    /** 快捷登录协议 span */
    private class LoginProtocolSpan(
        private val context: Context,
        color: Int
    ) : CommonClickSpan(context, color) {
        override fun onClick(view: View) {
            // This span and the WeChat, Alipay and verify-code spans below all open the same login
            // protocol; they differ only in which build method creates them.
            openLoginProtocol(context)
        }
    }

    /** 微信登录文本中的协议 span */
    private class WechatProtocolSpan(
        private val context: Context,
        color: Int
    ) : CommonClickSpan(context, color) {
        override fun onClick(view: View) {
            openLoginProtocol(context)
        }
    }

    /** 支付宝登录文本中的协议 span */
    private class AlipayProtocolSpan(
        private val context: Context,
        color: Int
    ) : CommonClickSpan(context, color) {
        override fun onClick(view: View) {
            openLoginProtocol(context)
        }
    }

    /** 验证码登录文本中的协议 span */
    private class VerifyCodeProtocolSpan(
        private val context: Context,
        color: Int
    ) : CommonClickSpan(context, color) {
        override fun onClick(view: View) {
            openLoginProtocol(context)
        }
    }

    /**
     * 构建一键登录协议文本
     * @param context 上下文
     * @param platformType 运营商平台类型（CMCC/CTCC/CUCC）
     * @return SpannableStringBuilder 协议文本
     */
    fun buildLoginAgreementText(context: Context, platformType: String?): SpannableStringBuilder {
        // Segments in order: grey lead-in, carrier agreement name linked to the carrier page, the
        // general login terms hint linked to openLoginProtocol, grey closing. For a null or
        // unknown platform type the carrier segment is an empty string, e.g. "CMCC" gets its
        // carrier name while "XYZ" gets "" and no carrier name appears.
        return SpanBuilder.from(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .foregroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(getCarrierAgreementText(context, platformType ?: ""))
            .clickSpan(CarrierProtocolSpan(context, platformType, ContextCompat.getColor(context, R.color.tab_color_text_select)))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .clickSpan(LoginProtocolSpan(context, ContextCompat.getColor(context, R.color.tab_color_text_select)))
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_three))
            .foregroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()
    }

    /**
     * 构建微信登录协议文本
     */
    fun buildWechatAgreementText(context: Context): SpannableStringBuilder {
        // Same as the one-key text without a carrier segment; only the closing part differs, and
        // the link always uses the default select color.
        return SpanBuilder.from(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .foregroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .clickSpan(WechatProtocolSpan(context, ContextCompat.getColor(context, R.color.tab_color_text_select)))
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_wechat_three))
            .foregroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()
    }

    /**
     * 构建支付宝登录协议文本
     */
    fun buildAlipayAgreementText(context: Context): SpannableStringBuilder {
        // Mirrors the WeChat text except for its Alipay closing part.
        return SpanBuilder.from(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .foregroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .clickSpan(AlipayProtocolSpan(context, ContextCompat.getColor(context, R.color.tab_color_text_select)))
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_alipay_three))
            .foregroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()
    }

    /**
     * 构建验证码登录协议文本
     */
    fun buildVerifyCodeAgreementText(context: Context): SpannableStringBuilder {
        // A configured link color of 0 counts as unset and falls back to the default link color.
        val linkColor = UserModuleConfigHolder.getConfig()?.alertProtocolLinkColor?.takeIf { it != 0 }
            ?: ContextCompat.getColor(context, R.color.tab_color_text_select)
        // Unlike the other three texts, the link color here may come from the config.
        return SpanBuilder.from(context.resources.getText(R.string.user_protocol_dialog_content_part_one))
            .foregroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .append(context.resources.getText(R.string.login_legal_items_hint))
            .clickSpan(VerifyCodeProtocolSpan(context, linkColor))
            .append(context.resources.getText(R.string.user_protocol_dialog_content_part_ver_code_three))
            .foregroundColor(ContextCompat.getColor(context, R.color.user_color_5A6066))
            .create()
    }

    /**
     * 创建协议内容 View
     * @param context 上下文
     * @param contentText 协议文本
     * @return 包含协议文本的 View
     */
    fun createAgreementView(context: Context, contentText: SpannableStringBuilder): View {
        // Inflated with no parent; the caller attaches the returned root, for example as a dialog
        // custom view.
        val contentView = LayoutInflater.from(context).inflate(R.layout.user_view_dialog_text_view, null)
        // Safe call: if the layout lacks dialog_content_tv, the view is returned with no text set.
        contentView.findViewById<TextView>(R.id.dialog_content_tv)?.apply {
            // The movement method lets taps on the click spans reach their onClick; without it the
            // links don't react.
            movementMethod = LinkMovementHelper.getInstance()
            text = contentText
            // A transparent highlight keeps a tapped link from being painted with a selection
            // color.
            highlightColor = ContextCompat.getColor(this.context, android.R.color.transparent)
        }
        return contentView
    }

    /**
     * 创建协议弹框
     * @param context 上下文
     * @param contentView 协议内容 View
     * @param onAgree 同意回调
     * @param onDisagree 不同意回调
     * @return Dialog
     */
    fun createAgreementDialog(
        context: Context,
        contentView: View,
        onAgree: (() -> Unit)?,
        onDisagree: (() -> Unit)? = null
    ): EasyBikeDialog {
        // With no config every color below is 0, passed to the builder as is.
        val config = UserModuleConfigHolder.getConfig()
        val confirmBg = config?.alertConfirmStyleBgColor ?: 0
        val cancelBg = config?.alertCancelStyleBgColor ?: 0
        val confirmTextColor = config?.alertConfirmStyleTextColor ?: 0
        val cancelTextColor = config?.alertCancelStyleTextColor ?: 0

        return EasyBikeDialog.Builder(context)
            .setTitle(context.getString(R.string.user_protocol_dialog_title))
            .setCustomView(contentView)
            .setConfirmButton(context.getString(R.string.login_quick_login_agreement_first_text)) { di, _ ->
                di.dismiss()
                // The dialog is dismissed before onAgree runs; a null callback just closes it.
                onAgree?.invoke()
            }
            .setConfirmBackground(confirmBg)
            .setConfirmTextColor(confirmTextColor)
            .setCancelButton(context.getString(R.string.user_disagree)) { di, _ ->
                di.dismiss()
                // Disagree behaves the same way with onDisagree, which defaults to null.
                onDisagree?.invoke()
            }
            .setCancelBackground(cancelBg)
            .setCancelTextColor(cancelTextColor)
            .setStyle(2)
            .create()
    }

    /**
     * 打开运营商协议页面
     */
    fun openCarrierAgreement(context: Context, platformType: String) {
        // Codes must match those in getCarrierAgreementText so the link text and its page belong
        // to the same carrier; any other code yields an empty URL, which is still handed to
        // UrlRouter.
        val agreementUrl = when (platformType) {
            "CTCC" -> "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
            "CMCC" -> "https://wap.cmpassport.com/resources/html/contract.html"
            "CUCC" -> "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
            else -> ""
        }
        // Opens through startWeb, while openLoginProtocol uses start.
        UrlRouter.from(context).url(agreementUrl).startWeb()
    }

    /**
     * 打开快捷登录协议页面
     */
    fun openLoginProtocol(context: Context) {
        val config = UserModuleConfigHolder.getConfig()
        val protocolLink = config?.loginProtocolLink
        // A configured link wins only when non-empty; a missing config, a null link or "" all fall
        // back to the built-in layer route with showBtn=false.
        if (protocolLink.isNullOrEmpty()) {
            UrlRouter.from(context)
                .url(JourneyUrlUtils.resolveUrl("layer?showBtn=false"))
                .start()
        } else {
            UrlRouter.from(context)
                .url(protocolLink)
                .start()
        }
    }

    /**
     * 获取运营商协议文本
     */
    fun getCarrierAgreementText(context: Context, platformType: String): String {
        // Unknown or empty codes give "", leaving the carrier segment of the one-key text empty.
        return when (platformType) {
            "CTCC" -> context.resources.getString(R.string.login_quick_login_agreement_ctcc_text)
            "CMCC" -> context.resources.getString(R.string.login_quick_login_agreement_cmcc_text)
            "CUCC" -> context.resources.getString(R.string.login_quick_login_agreement_cucc_text)
            else -> ""
        }
    }
}
