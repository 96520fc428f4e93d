/*
 * Groups client identification strings and an array of module names; data-class equality compares
 * that array by reference, not by contents.
 */
package com.cytavel.configcenterclient

data class ClientInfo(
    val appCode: String,
    val platformCode: String,
    val appVersion: String,
    val _uuid: String?,
    val modules:Array<String>
)
