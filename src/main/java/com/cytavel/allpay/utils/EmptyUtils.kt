package com.cytavel.allpay.utils

object EmptyUtils {

    @JvmStatic
    fun isListEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

    @JvmStatic
    fun isStringEmpty(str: CharSequence?): Boolean = str == null || str.isEmpty()

    @JvmStatic
    fun nullToEmpty(str: String?): String = str ?: ""
}
