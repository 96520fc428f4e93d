package com.cytavel.middle.securitycenter.horizontal.model

import androidx.annotation.DrawableRes

/**
 * Description 认证类配置信息
 */
data class OcrModelConfig(
    var modelName: String? = null,
    var ocrDetailMsg: CharSequence? = null,
    @DrawableRes
    var defaultIcon: Int = -1,
    var errorMsg: String? = "",
    var certificateType: String? = null,
    var ocrType: Int = 101,
    var url: String? = null,
    var describeName: String = "",
    var registerDescribe: String? = null,
    var defaultUrl: String? = null
)
