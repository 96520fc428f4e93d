/*
 * Receives exposure results from ExposureTracker, at most once per exposure.
 */
package com.cytavel.easy.expose

/**
 * @exposeTime: 0为非限制时间曝光，大于0为限制时间曝光时间(单位毫秒)
 */
interface ExposureListener {
    fun show(exposeTime: Int)
}
