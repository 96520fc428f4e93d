/*
 * Error codes and messages that AliAuthHelper passes to its failure callback.
 */
package com.cytavel.platform.balance.helper

enum class AliAuthErrorTypes(
    val errorCode:Int,
    val errorMsg:String
) {
    ERROR_PARAMS(100,"入参错误"),
    ERROR_OTHER(101,"授权失败"),
    ERROR_CANCEL(102,"用户取消")


}
