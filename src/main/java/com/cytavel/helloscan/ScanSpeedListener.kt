/*
 * Listener interface that receives a Long time value and a separate timeout signal.
 */
package com.cytavel.helloscan

interface ScanSpeedListener {

    fun onTime(time: Long)
    // 扫码超时提示
    fun onTimeout()
}
