/*
 * Callback for named string events; illegalUrlEvent names one.
 */
package com.cytavel.networking.http.core

interface EventListener2 {

    companion object EventNames {
        val illegalUrlEvent = "event_illegal_url"
    }

    fun onEvent(name: String, value: String)
}
