/*
 * Add a business-info entry to a UBT event only when the value is non-empty and the event itself
 * is non-null.
 */
package com.cytavel.allpay.base.ext

import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.UbtEvent

/**
 * value 非空时才调用 putBusinessInfo
 */
fun BaseUbtEvent?.putBusinessInfoIfPresent(key: String, value: String?) {
    if (!value.isNullOrEmpty()) {
        this?.putBusinessInfo(key, value)
    }
}

fun UbtEvent?.putBusinessInfoIfPresent(key: String, value: String?) {
    if (!value.isNullOrEmpty()) {
        this?.putBusinessInfo(key, value)
    }
}
