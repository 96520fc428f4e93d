/*
 * Contract for collecting key-value parameters whose values may be null.
 */
package com.cytavel.library.lego.engine.pagepreload

/**
 * 装载需要传递到页面的参数
 */
interface PageParams {
    fun putParam(key: String, value: Any?)
    fun putParams(params: Map<String, Any?>?)
}
