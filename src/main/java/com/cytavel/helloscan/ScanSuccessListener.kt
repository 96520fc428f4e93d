package com.cytavel.helloscan

/**
 * 二维码识别结果回调: the text of the first code found.
 */
interface ScanSuccessListener {
    fun onResult(scanResult: String)
}
