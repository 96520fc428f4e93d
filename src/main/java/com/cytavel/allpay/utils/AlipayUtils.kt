package com.cytavel.allpay.utils

import android.content.Context
import com.cytavel.paycommon.util.AppInstallUtil

object AlipayUtils {

    const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    /**
     * 是否安装了支付宝
     */
    @JvmStatic
    fun isAliPayInstalled(context: Context?): Boolean =
        AppInstallUtil.isAppInstalled(context, ALIPAY_PACKAGE)
}
