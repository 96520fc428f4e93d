/*
 * Lists authorization outcomes, each with a numeric code and a description: success 0, failure -1,
 * cancel 1.
 */
package com.cytavel.userbundle.business.ThirdAuth.config

enum class UserThirdAuthResultEnum(var code: Int, var des: String) {

    /**
     * 授权成功
     */
    SUCCEED  (0, "授权成功"),

    /**
     * 授权失败
     */
    FAIL(-1, "授权失败"),

    /**
     * 取消授权
     */
    CANCEL(1, "取消授权");
}
