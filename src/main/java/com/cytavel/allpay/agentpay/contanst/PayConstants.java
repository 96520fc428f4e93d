/*
 * Holds shared constants for the agent pay module: user-facing Chinese messages, intent action
 * strings, a WeChat app id and numeric error codes. It has no behaviour; every member is a public
 * static final String or int.
 */
package com.cytavel.allpay.agentpay.contanst;

public class PayConstants {

    public static final String NO_CHANNEL_AVAILABLE = "当前没有可用的支付渠道";

    public static final String UNSUPPORTED_SIGN_CHANNEL = "暂不支持该签约渠道";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Action strings that identify pay-finished and WeChat mini-program events; their prefixes
     * differ, so both strings must be matched exactly.
     */
    public static final String PAY_FINISH_ACTION = "com.dalbelio.paymoudle.pay.finish";

    public static final String WECHAT_MINIPROGRAM_ACTION = "com.cytavel.pay.wechat.miniprogram";

    /**
     * Error codes named only by their value: negative codes from -1001 to -1009, plus 4005, 5000
     * and 4001, with -1999 below.
     */
    public static final int ERROR_CODE_NEG_1001 = -1001;
    public static final int ERROR_CODE_NEG_1002 = -1002;
    public static final int ERROR_CODE_NEG_1003 = -1003;
    public static final int ERROR_CODE_NEG_1004 = -1004;
    public static final int ERROR_CODE_NEG_1005 = -1005;
    public static final int ERROR_CODE_NEG_1006 = -1006;
    public static final int ERROR_CODE_NEG_1007 = -1007;
    public static final int ERROR_CODE_NEG_1008 = -1008;
    public static final int ERROR_CODE_NEG_1009 = -1009;
    public static final int ERROR_CODE_4005 = 4005;
    public static final int ERROR_CODE_5000 = 5000;
    public static final int ERROR_CODE_4001 = 4001;

    public static final int ERROR_CODE_NEG_1999 = -1999;

    /**
     * User-facing messages in Chinese, shown as they stand.
     */
    public static final String  PAY_SUCCESS= "支付成功";
    public static final String  USER_NOT_LOGGED_IN= "用户未登录";

    public static final String PAY_CANCELLED = "已取消支付";

    public static final String SECRET_PAY_ACTIVITY_NOT_REGISTERED = "请在注册清单文件中注册免密支付Activity";

    public static final String PAY_AND_SIGN_FAILED = "支付并签约失败";

    public static final String BALANCE_QUERY_FAILED = "余额查询失败";
    public static final String CMBC_PAY_FAILED = "民生银行支付失败";
    public static final String BOC_PAY_FAILED = "中国银行支付失败";

    /**
     * Pending-result message telling the user not to pay again if payment was already made.
     */
    public static final String PAY_RESULT_PENDING = "支付结果确认中，如已支付请勿重试";

    public static final String ORDER_AMOUNT_INVALID = "订单金额输入异常";
}
