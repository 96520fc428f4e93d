package com.cytavel.networking.http.core

/**
 * Base of the gateway request bodies: the action is the subclass's ActionValue unless set. It is
 * a field, so every serializer (Jackson here, Gson for the offline-package requests) writes it.
 */
open class BaseRequest2 {
    var action: String? = javaClass.getAnnotation(ActionValue::class.java)?.value
    var token: String? = null
}
