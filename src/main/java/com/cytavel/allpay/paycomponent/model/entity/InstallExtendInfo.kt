/*
 * Records whether paying requires the channel app to be installed, using the companion's three
 * LIMIT constants.
 */
package com.cytavel.allpay.paycomponent.model.entity

class InstallExtendInfo {

    /**
     * Starts at 0, which matches LIMIT_DEFAULT, meaning no check.
     */
    var appInstallPay: Int = 0

    companion object {
        //默认，不做校验
        const val LIMIT_DEFAULT = 0
        //无需安装App，即可支付
        const val LIMIT_NO = 1
        //必须安装App，才可以支付
        const val LIMIT_MUST_INSTALL = 2
    }
}
