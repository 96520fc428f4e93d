/*
 * Serializable description of one request sent ahead of page load, including its header entries.
 */
package com.cytavel.bundlelibrary.phWeb.model

import java.io.Serializable

data class PreRequestList(
        var url: String = "",
        var method: String = "",
        var header: MutableList<Header> = mutableListOf(),
        var body: String = ""
) : Serializable
