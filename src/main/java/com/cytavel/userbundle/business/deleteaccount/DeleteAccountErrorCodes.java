/*
 * Holds the integer result codes of the account-deletion flow as compile-time constants, which
 * Java inlines into every class that uses them, so changing a value means recompiling those
 * classes.
 */
package com.cytavel.userbundle.business.deleteaccount;

/**
 * 账号注销错误码常量类
 */
public class DeleteAccountErrorCodes {

    public static final int ERROR_CODE_3008 = 3008;

    public static final int ERROR_CODE_3003 = 3003;

    public static final int ERROR_CODE_3004 = 3004;

    public static final int ERROR_CODE_3002 = 3002;

    public static final int ERROR_CODE_3010 = 3010;

    public static final int ERROR_CODE_3117 = 3117;

    public static final int ERROR_CODE_3005 = 3005;

    public static final int ERROR_CODE_3116 = 3116;

    public static final int ERROR_CODE_311101 = 311101;

    public static final int ERROR_CODE_311102 = 311102;

    public static final int ERROR_CODE_311103 = 311103;

    /**
     * Holds the same value as ERROR_CODE_3003, so a comparison cannot tell the two names apart,
     * and the two cannot be case labels in one switch.
     */
    public static final int ERROR_CODE_3003_ALT = 3003;

    /**
     * Shares the value 3116 with ERROR_CODE_3116.
     */
    public static final int ERROR_CODE_3116_ALT = 3116;

    public static final int ERROR_CODE_3101004 = 3101004;
}
