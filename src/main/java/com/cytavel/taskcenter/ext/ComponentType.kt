package com.cytavel.taskcenter.ext

/**
 * 任务组件形态: a dialog over the page or a view inside it; value is what the request and the
 * tracking send.
 */
enum class ComponentType(val value: Int) {
    UNKNOWN(0),
    DIALOG(1),
    VIEW(2),
}
