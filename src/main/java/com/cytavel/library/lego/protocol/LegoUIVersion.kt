package com.cytavel.library.lego.protocol

/**
 * UI版本: the version of a module's UI that the server assembles it for; modules that name none
 * get VERSION_1.
 */
enum class LegoUIVersion(val version: String) {
    VERSION_1("1.0"),
    VERSION_2("2.0")
}
