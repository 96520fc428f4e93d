package com.cytavel.middle.securitycenter.horizontal.model

/**
 * 摄影类识别返回结果
 */
class OcrResult<T> {

    // 识别结果
    var ocrInfo: T? = null

    // 隐私安全相关的校验结果
    var validateResult: Int = 0

    // 影像上传之后得到的url地址
    var imageUrl: String? = ""
}
