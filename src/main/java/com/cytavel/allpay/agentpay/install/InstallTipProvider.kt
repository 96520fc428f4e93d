/*
 * Holds user-facing "app not installed" messages keyed by platform name, filled per instance in
 * init, and falls back to a generic retry message for unknown or empty entries.
 */
package com.cytavel.allpay.agentpay.install

/**
 * 各渠道未安装时的默认提示。
 */
open class InstallTipProvider {

    private val platformTips: MutableMap<String, String> = LinkedHashMap()

    fun getPlatformTips(): Map<String, String> = platformTips

    fun getInstallTip(platform: String): String {
        val tip = platformTips[platform]
        return if (tip.isNullOrEmpty()) "请安装最新版本后重试" else tip
    }

    /**
     * Property initializers and init blocks run in source order, so platformTips must stay
     * declared above this block or it would be null here.
     */
    init {
        platformTips["ALIPAY"] = "未安装支付宝APP，请下载后重试"
        platformTips["CCB_PAY"] = "未安装中国建设银行APP，请下载后重试"
        platformTips["CMB_PAY"] = "未安装招商银行APP，请下载后重试"
        platformTips["BOC_PAY"] = "未安装中国银行APP，请下载后重试"
        platformTips["ABC_PAY"] = "您未安装农行掌上银行APP，请下载后重试"
        platformTips["CUQP_PAY"] = "您未安装云闪付APP，请下载后重试"
        platformTips["DY_PAY"] = "请安装抖音最新版本后重试"
        platformTips["WECHAT"] = "您的手机未安装微信,请安装后继续支付！"
        platformTips["WX_LKL"] = "您的手机未安装微信,请安装后继续支付！"
    }
}
