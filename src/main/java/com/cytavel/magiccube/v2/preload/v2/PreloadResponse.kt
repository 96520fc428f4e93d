package com.cytavel.magiccube.v2.preload.v2

/**
 * 预加载接口响应包装类。
 */
class PreloadResponse<T>(
    /** 业务状态码。 */
    val code: Int,
    /** 接口返回信息。 */
    val msg: String,
    /** 具体业务数据体。 */
    val data: T?
) {
    /** 是否请求成功。 */
    val success: Boolean = code == 0
}
