/*
 * Extends ScanSuccessListener with an empty default onResult, so implementers only need to supply
 * onResultImage, which gets the text together with a bitmap.
 */
package com.cytavel.helloscan

import android.graphics.Bitmap

/**
 * 二维码识别结果回调, 扩展自ScanSuccessListener，添加二维码对应的预览图回调
 */
interface ScanSuccessResultWithBitmap : ScanSuccessListener {

    override fun onResult(scanResult: String) {}

    fun onResultImage(result: String, bitmap: Bitmap)
}
