package com.cytavel.deviceinfo.oaid

/**
 * 获取 oaid 后的回调
 */
interface OaidListener {
    /**
     * @param oaid oaid 的值, 没有 oaid 会是 null 或者空字符串
     */
    fun onResult(oaid: String?)
}
