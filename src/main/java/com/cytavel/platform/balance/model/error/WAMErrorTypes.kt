/*
 * Error cases with numeric codes and messages; the last three share one message.
 */
package com.cytavel.platform.balance.model.error

enum class WAMErrorTypes(val code: Int, val msg: String) {
    PARAM_ERROR(1000, "参数错误"),
    HAS_PROGRESS(1001, "重复请求"),
    REQUEST_ERROR(1002, "唤起失败"),
    DSL_ERROR(1003, "唤起失败"),
    OTHER_ERROR(1100, "唤起失败")
}
