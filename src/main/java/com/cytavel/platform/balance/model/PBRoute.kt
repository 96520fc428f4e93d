/*
 * Route paths for the balance, withdrawal, bill and recharge pages, each a compile-time constant
 * so it can appear in annotations and when branches. Every path ends in /v2 except
 * BUSINESS_BALANCE_MAIN, and the balance, withdraw and bill details each come as a list route
 * paired with an info route.
 */
package com.cytavel.platform.balance.model

/**
 * Paths are compared as whole strings with a leading slash, so renaming one or dropping its /v2
 * suffix changes which page it reaches; Alipay setup is split into manual entry, a guided main
 * route and a confirmation route.
 */
object PBRoute {
    /**
     * 余额主页
     */
    const val BALANCE_MAIN = "/wallet_balance/v2"
    /**
     * 企业余额
     */
    const val BUSINESS_BALANCE_MAIN = "/business_wallet_balance"
    /**
     * 余额详情列表
     */
    const val BALANCE_DETAIL_LIST = "/balance_detail_list/v2"
    /**
     * 余额变动详情
     */
    const val BALANCE_DETAIL_INFO = "/balance_detail_info/v2"
    /**
     * 提现记录列表
     */
    const val WITHDRAW_DETAIL_LIST = "/withdraw_detail_list/v2"
    /**
     * 提现详情
     */
    const val WITHDRAW_DETAIL_INFO = "/withdraw_detail_info/v2"
    /**
     * 选择银行类型
     */
    const val BANK_TYPE_SELECT = "/pb_bank_type_select/v2"
    /**
     * 添加银行卡
     */
    const val ADD_BANK_ACCOUNT = "/withdraw_add_bankaccount/v2"
    /**
     * 添加提现账号
     */
    const val ADD_WITHDRAW_ACCOUNT = "/add_withdraw_account/v2"
    /**
     * 主动添加支付宝账号
     */
    const val ADD_WITHDRAW_ALI_ACCOUNT_MANUAL = "/withdraw_add_alipayaccount_manual/v2"
    /**
     * 引导添加支付宝账号
     */
    const val ADD_WITHDRAW_ALI_ACCOUNT_MAIN = "/withdraw_add_alipayaccount_main/v2"
    /**
     * 支付宝认证
     */
    const val ALI_ACCOUNT_INFO_CONFIRM = "/withdraw_alipayaccountinfo_confirm/v2"
    /**
     * 账单列表
     */
    const val BILL_DETAIL_LIST = "/bill_detail_list/v2"
    /**
     * 账单详情
     */
    const val BILL_DETAIL_INFO = "/bill_detail_info/v2"
    /**
     * 充值成功
     */
    const val BALANCE_RECHARGE_SUCCESS = "/balance_recharge_success/v2"
    /**
     * 充值
     */
    const val BALANCE_RECHARGE = "/balance_recharge/v2"

}
