package com.cytavel.networking.http.core

/**
 * Base of the gateway request bodies: the action comes from the subclass's ActionValue unless set.
 */
open class BaseRequest2 {
    var action: String? = null
        get() = field ?: javaClass.getAnnotation(ActionValue::class.java)?.value
    var token: String? = null
}
