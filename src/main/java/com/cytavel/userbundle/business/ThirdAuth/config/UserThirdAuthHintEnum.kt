/*
 * Pairs a server flag value with the hint text that UserThirdAuthManager toasts when the flag
 * matches.
 */
package com.cytavel.userbundle.business.ThirdAuth.config

enum class UserThirdAuthHintEnum(var enum: String,var hint: String) {

    FIRST_AUTH("FIRST", "您将离开哈啰平台,页面由第三方提供")
}
