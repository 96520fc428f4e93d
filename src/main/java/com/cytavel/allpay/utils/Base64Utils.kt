package com.cytavel.allpay.utils

import android.util.Base64

object Base64Utils {

    /**
     * UTF-8 文本的 Base64（不换行）
     */
    @JvmStatic
    fun encodeBase64(text: String?): String {
        if (text.isNullOrEmpty()) {
            return ""
        }
        return Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}
