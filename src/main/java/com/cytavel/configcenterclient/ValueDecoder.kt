package com.cytavel.configcenterclient

/**
 * Turns a stored config value into the text handed to callers.
 */
fun interface ValueDecoder {
    fun decode(value: String): String
}
