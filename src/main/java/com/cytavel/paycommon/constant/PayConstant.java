/*
 * Holds shared payment constants: an app id, three action name strings, string channel result
 * codes, negative int result codes for failure, not logged in, cancelled and in progress, and
 * Chinese user-facing messages for success, cancellation and bank-specific failures.
 */
package com.cytavel.paycommon.constant;

public class PayConstant {
    public static final String APP_ID                      = "YOUR_WECHAT_APP_ID";
    public static final String PAY_FINISH_ACTION = "com.dalbelio.paymoudle.pay.finish";
    public static final String PAY_WX_MINI_PROGRAM_FINISH_ACTION = "com.cytavel.pay.wechat.miniprogram";
    /**
     * Channel results are the strings "0" for success and "-1" for failure, which are separate
     * from the int codes below.
     */
    public static final String CODE_CHANNEL_SUCCESS = "0";
    public static final String CODE_CHANNEL_FAIL = "-1";

    /**
     * 支付失败
     */
    public static final int HELLO_PAY_CODE_FAILURE = -1001;
    /**
     * 当前没登陆
     */
    public static final int HELLO_PAY_CODE_UNLOGIN = -1002;
    //取消支付
    public static final int HELLO_PAY_CODE_CANCEL = -1003;
    //处理中
    public static final int HELLO_PAY_CODE_INPROGRESS = -1004;

    //支付成功
    public static final String HELLO_PAY_MSG_SUCCESS = "支付成功";
    //取消支付
    public static final String HELLO_PAY_MSG_CANCEL = "已取消支付";
    //民生银行支付失败
    public static final String HELLO_PAY_MSG_CMBC_FAIL = "民生银行支付失败";
    //中国银行支付失败
    public static final String HELLO_PAY_MSG_BOC_FAIL = "中国银行支付失败";
}
