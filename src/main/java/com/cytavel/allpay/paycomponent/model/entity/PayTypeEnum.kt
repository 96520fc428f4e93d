/*
 * Defines the fixed set of payment types. Each one pairs a display name with the channel code that
 * identifies it, plus a supportCompose flag that is false unless the entry sets it. Entries are
 * grouped by Alipay, WeChat, balance, bank and other wallet channels.
 */
package com.cytavel.allpay.paycomponent.model.entity

/**
 * channelCode is a string, so leading zeros such as in "001" are part of the value. Every entry's
 * code is distinct, while several payTypeName values repeat.
 */
enum class PayTypeEnum(
    val payTypeName: String,
    val channelCode: String,
    val supportCompose: Boolean = false
) {
    //支付宝类型
    ALI_PAY("支付宝", "001", true),
    ALI_NO_PWD_PAY("支付并免密", "102", true),
    /**
     * Mini-program entries use a word rather than a numeric code and keep supportCompose at its
     * default of false.
     */
    ALI_MINI_PROGRAM("支付宝小程序", "aliMiniProgram"),
    UMS_PP_PAY_ALI_MINI_PROGRAM("银联全民付支付宝小程序", "109", true),
    ALI_PAY_WITH_NBCB("宁波银行信用购", "2401", true),
    HUABEI_PAY("花呗分期支付", "103"),
    HUABEIPRE_PAY("花呗支付", "104", true),
    HUABEI_AUTO_PAY("花呗免密支付", "105"),
    HUABEI_MONTH_PAY("花呗月月付", "701"),
    HUABEI_PAY_AND_SIGN("支付宝花呗支付并签约", "112", true),
    HELLO_MONTH("哈啰月付x花呗", "1040", true),
    HELLO_MONTH_PAY_AND_SIGN("哈啰月付x花呗支付并签约", "1120", true),
    ALI_PRE_AUTH("支付宝预授权", "106"),

    //微信类型
    WECHAT_PAY("微信", "002", true),
    WECHAT_NO_PWD_PAY("微信免密并支付", "204"),
    /**
     * Shares its display name with WECHAT_NO_PWD_PAY, so only the constant or channelCode tells
     * these two apart.
     */
    WECHAT_MINI_PROGRAM("微信免密并支付", "205"),
    WECHAT_BAOFU_PAY("微信宝付", "206"),
    WX_MINI_PROGRAM("微信小程序", "wxMiniProgram"),
    WX_MINI_PROGRAM_LKL("微信小程序拉卡拉通道", "211", true),
    WX_PAY_AND_SIGN("微信支付并签约", "306", true),

    //余额类型
    BALANCE_PAY_020("惠选储值余额", "020"),
    BALANCE_PAY("余额", "003"),
    BALANCE_PAY_1601("商户余额", "1601"),
    /**
     * Has the same display name as BALANCE_PAY and differs only by code, "013" against "003".
     */
    ALL_BALANCE_PAY("余额", "013"),
    DC_WALLET_PAY("数字人民币", "DCWALLET"),
    //银行类型
    CCB_BANK_PAY("建设银行", "004", true),
    CMBC_BANK_PAY("民生银行", "005"),
    CMBC_BANK_INSTALLMENT_PAY("民生银行", "009"),
    BOC_BANK_PAY("中国银行", "006"),
    CMB_PAY("招商银行", "007", true),
    ABC_BANK_PAY("农业银行", "1301"),
    ABC_RMB_PAY("农行数币支付", "1302"),
    CUQ_PAY("银联", "1201", true),
    UPCQP_PAY("云闪付", "1207", true),
    CUQ_NO_PWD_PAY("云闪付支付并签约", "1205", true),
    CCB_RMB_PAY("建行数字人民币", "1501"),
    /**
     * Has the same display name as CCB_RMB_PAY, so lookups by name cannot pick between them.
     */
    CCB_DC_PAY("建行数字人民币", "1502"),
    SPDB_PAY("浦发银行", "1401"),
    BCM_RMB_PAY("交通银行数字人民币", "1801"),
    PSBC_PAY("邮政", "1901"),
    BOB_PAY("北京银行", "2101", true),
    JD_PAY("京东支付", "2201", true),
    DY_PAY("抖音支付", "2302", true),
    DY_PAY_AND_SIGN("抖音先乘后付", "2304", true),
    DY_SIGN_IN_PAY("抖音支付中签约", "2306", true),
    DY_SIGN_MIX("抖音复合签约", "2309", true),
}
