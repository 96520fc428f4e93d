/*
 * Ways a dynamic view handles failure, each with a numeric id, a description and a retry number.
 */
package com.cytavel.viewkit.atom.dynamicview

enum class ErrorStrategy(val value: Int, val desc: String, val retryNumber: Int) {
    RETRY(1, "失败重试", 1),
    DEFAULT_IMG(2, "占位图片/兜底图", 0),
    HIDE(3, "隐藏", 0)
}
