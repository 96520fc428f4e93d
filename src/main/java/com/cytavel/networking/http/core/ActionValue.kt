package com.cytavel.networking.http.core

/**
 * Gateway action name of a request body class; the request converter puts it in "action".
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ActionValue(val value: String)
